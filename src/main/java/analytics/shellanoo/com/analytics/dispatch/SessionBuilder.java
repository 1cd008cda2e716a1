/*
 * Turns the text read back from storage files into the JSON request body. buildPayload calls
 * buildSessionJson once for session text, where a trailing duration record is ensured and a repeat
 * check may cancel the whole payload, and once for usage text without either step. Each text is
 * cut into records at EVENT_SPLIT and each record into fields at commas, giving an array of string
 * arrays per text. isDuplicateSession keeps the last id list in Prefs, so its result depends on
 * earlier calls.
 */
package analytics.shellanoo.com.analytics.dispatch;

import android.content.Context;

import analytics.shellanoo.com.analytics.util.Constants;
import analytics.shellanoo.com.analytics.util.Logger;
import analytics.shellanoo.com.analytics.util.Prefs;
import analytics.shellanoo.com.analytics.event.Event;
import analytics.shellanoo.com.analytics.event.EventBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds session payloads from stored event data.
 * <p/>
 * Handles the logic of merging session events, filtering duplicates,
 * and ensuring proper timing records are included before dispatch.
 */
public final class SessionBuilder {

    /**
     * Every array is put under the single key from Logger.getSessionId(), so when sessionList
     * holds several texts each later put replaces the earlier one and only the last survives.
     * Returns null only when isSession is true and the repeat check fires; an empty list gives an
     * empty object.
     */
    private static JSONObject buildSessionJson(Context context, ArrayList<String> sessionList,
                                               boolean isSession) throws JSONException {
        JSONArray events;
        JSONObject sessionResult = new JSONObject();

        for (String session : sessionList) {
            events = new JSONArray();
            JSONArray sessionsToSave = new JSONArray();

            // Example: text read back as "a,1,0,wifiEVENT_SPLITb,2,0,wifiEVENT_SPLIT" splits into
            // two records, since String.split drops the trailing empty piece.
            String[] eventSplit = session.split("EVENT_SPLIT");
            for (String event : eventSplit) {
                //drop a single leading space
                if (event != null && event.startsWith(" ")) {
                    event = event.substring(1);
                }

                //never save empty events here!
                if (event != null && event.contains(",")) {
                    // Each field becomes one string element, so "b, 2" yields ["b","2"] once the
                    // single leading space is cut.
                    String[] singleEventSplit = event.split(",");
                    for (String singleEvent : singleEventSplit) {
                        if (singleEvent != null && singleEvent.startsWith(" ")) {
                            singleEvent = singleEvent.substring(1);
                        }
                        events.put(singleEvent);
                    }

                    // events is replaced after each put so the next record gets its own array
                    // instead of adding to the one already stored.
                    sessionsToSave.put(events);
                    events = new JSONArray();
                }
            }

            //add duration event at end if needed, so we have always one
            if (isSession) {
                String lastEventId = null;
                try {
                    // Reads the first field of the last record; when sessionsToSave is empty the
                    // index is -1, getJSONArray throws, lastEventId stays null and a duration
                    // record is appended.
                    JSONArray prevArr = sessionsToSave.getJSONArray(sessionsToSave.length() - 1);
                    lastEventId = prevArr.getString(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (lastEventId == null || !lastEventId.equalsIgnoreCase(Constants.DURATION_EVENT[0])) {
                    JSONArray timeRecord = new JSONArray();
                    // The appended record follows the priority 1 field order used by writeToFile:
                    // id, time, duration, network.
                    Event record = buildRecord(context);
                    timeRecord.put(record.id);
                    timeRecord.put(record.eventTime);
                    timeRecord.put(record.duration);
                    timeRecord.put(record.network);
                    sessionsToSave.put(timeRecord);
                }

                // The check runs after the duration record is added, so the compared id list ends
                // with the duration id.
                if (isDuplicateSession(context, sessionsToSave)) {
                    //stop the current sending process and do not send anything to the server
                    return null;
                }
            }
            sessionResult.put(Logger.getSessionId(), sessionsToSave);
        }
        return sessionResult;
    }

    /**
     * Returns true only when this session's id list matches the stored one, ignoring case, and
     * more than 30 whole minutes have passed since the stored time. A mismatch stores the new
     * list, while a match leaves Prefs unchanged.
     */
    private static boolean isDuplicateSession(Context context, JSONArray sessionsToSave) {
        ArrayList<String> eventsToSave = new ArrayList<>();
        String lastSessionEvent;

        if (sessionsToSave.length() > 0) {
            //create a simple list of only the ids occurring in the session and check against last session
            for (int i = 0; i < sessionsToSave.length(); i++) {
                // A record whose first field can't be read is left out of the list instead of
                // ending the check.
                try {
                    JSONArray singleEvent = sessionsToSave.getJSONArray(i);
                    if (singleEvent != null && singleEvent.getString(0) != null) {
                        eventsToSave.add(singleEvent.getString(0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        lastSessionEvent = Prefs.getString(context, "k_last_session_event", "");
        // The comparison uses ArrayList.toString, so ids a and b are matched as the text "[a, b]".
        if (lastSessionEvent != null && lastSessionEvent.
                equalsIgnoreCase(eventsToSave.toString())) {
            Logger.log("duplicate possible, check interval! ");
            long timeStamp = Prefs.getLong(context, "k_last_session_event_time");
            //treat as duplicate when the gap exceeds 30 minutes
            long prevDiff = System.currentTimeMillis() - timeStamp;
            // Integer division truncates: a gap of 30 minutes 59 seconds gives 30 and is not
            // treated as a repeat, while 31 minutes gives 31 and is.
            long minuteDiff = prevDiff / (60 * 1000);
            Logger.log("duplicate possible, DIFF IS: " + minuteDiff);
            if (minuteDiff > 30) {
                Logger.log("Max diff occur! do not send!!");
                return true;
            }
        } else {
            //remember the ids of this session
            Prefs.setLastSessionEvent(context, eventsToSave.toString());
            Logger.log("Saving last ids event: " + eventsToSave);
        }
        return false;
    }

    /**
     * Builds a fresh duration event from Constants.DURATION_EVENT; its id, eventTime, duration and
     * network fill the record appended to a session.
     */
    public static Event buildRecord(Context context) {
        return new EventBuilder(Constants.DURATION_EVENT, context).build();
    }

    /**
     * Appends a comma to create CSV format.
     *
     * @param source source string to append to
     * @return String comma appended string
     */
    static String appendComma(String source) {
        return source + ",";
    }

    /**
     * Returns an object with "did", "sessions" and "usage", or null when the session part is null
     * or any JSON step throws. Usage is built only after the session part passes, so a repeat
     * session cancels the usage data too.
     */
    public static JSONObject buildPayload(Context context, ArrayList<String> sessionList,
                                          ArrayList<String> usageList, String deviceId) {
        JSONObject rootObj = new JSONObject();

        try {
            rootObj.put("did", deviceId);
            JSONObject sessionObj = buildSessionJson(context, sessionList, true);
            if (sessionObj != null) {
                rootObj.put("sessions", sessionObj);
                rootObj.put("usage", buildSessionJson(context, usageList, false));
            } else {
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return rootObj;
    }
}
