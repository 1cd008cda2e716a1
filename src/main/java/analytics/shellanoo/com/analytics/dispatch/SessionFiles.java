/*
 * Stores tracked events as comma separated lines in a session file and a usage file, then later
 * reads every stored file back, deletes it and sends the contents. initStoragePaths sets the two
 * static paths that writeToFile depends on; until it succeeds, writes are logged and dropped.
 * enqueueWrite hands each write to TaskRunner as a SaveTask, which calls writeToFile to append the
 * line and an EVENT_SPLIT marker, trimming the file past 50000 bytes. sendStoredData gathers files
 * from the external Analytics folders and the internal files directory and passes them to
 * RequestDispatcher.
 */
package analytics.shellanoo.com.analytics.dispatch;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.UUID;

import analytics.shellanoo.com.analytics.util.Constants;
import analytics.shellanoo.com.analytics.util.Logger;
import analytics.shellanoo.com.analytics.util.TaskRunner;
import analytics.shellanoo.com.analytics.event.Event;
import analytics.shellanoo.com.analytics.network.RequestDispatcher;

/**
 * Session related storage file i/o management.
 * <p/>
 * Responsible for writing events to disk, reading them back,
 * and managing the lifecycle of stored data including auto-trimming
 * of oversized log files.
 */
public final class SessionFiles {

    /**
     * Absolute paths of the current files, set only by initStoragePaths; getFilePath picks between
     * them and readAndDeleteFile falls back to the usage path.
     */
    private static String sessionFilePath;
    private static String usageFilePath;

    /**
     * Used both as the external folder names and as the file name prefixes that sendStoredData
     * matches in the internal directory.
     */
    private static String sessionDirName = "session";
    private static String usageDirName = "usage";

    /**
     * Both file names share one random UUID, as in session<uuid>.txt and usage<uuid>.txt, so each
     * call starts a new pair and older files stay on disk until sendStoredData collects them.
     * External storage is used only when it reports mounted; otherwise the files go straight into
     * the internal files directory. Any exception is ignored and leaves the earlier paths in
     * place.
     */
    public static void initStoragePaths(Context context) {
        UUID fileUuid = UUID.randomUUID();
        try {
            String sessFileName = sessionDirName + fileUuid.toString() + ".txt";
            String usageFileName = usageDirName + fileUuid.toString() + ".txt";

            File sessionFile;
            File usageFile;
            boolean storageAvailable = false;
            String state = Environment.getExternalStorageState();

            if (Environment.MEDIA_MOUNTED.equals(state)) {
                String extState = Environment.getExternalStorageState();
                storageAvailable = (Environment.MEDIA_MOUNTED.equals(extState)
                        || Environment.MEDIA_MOUNTED_READ_ONLY.equals(extState));

                if (storageAvailable && Environment.MEDIA_MOUNTED.equals(Environment
                        .getExternalStorageState())) {
                    File sd = Environment.getExternalStorageDirectory();

                    File dir = new File(sd, "Analytics");
                    File sessionDir = new File(dir, sessionDirName);
                    File usageDir = new File(dir, usageDirName);
                    // Folders are made parent first, since File.mkdir doesn't create missing
                    // parents.
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                    if (!sessionDir.exists()) {
                        sessionDir.mkdir();
                    }
                    if (!usageDir.exists()) {
                        usageDir.mkdir();
                    }
                    sessionFile = new File(sessionDir, sessFileName);
                    usageFile = new File(usageDir, usageFileName);
                } else {
                    sessionFile = new File(context.getFilesDir(), sessFileName);
                    usageFile = new File(context.getFilesDir(), usageFileName);
                }
            } else {
                sessionFile = new File(context.getFilesDir(), sessFileName);
                usageFile = new File(context.getFilesDir(), usageFileName);
            }
            sessionFilePath = sessionFile.getAbsolutePath();
            usageFilePath = usageFile.getAbsolutePath();
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads files on the calling thread. Each file found is read into one string and deleted at
     * once, so a later call won't pick it up again; nothing is sent when no file is found. The
     * file currently being written can be collected too, and the next append recreates it.
     */
    public static void sendStoredData(Context context) {
        File extStorage = Environment.getExternalStorageDirectory();

        File dir = new File(extStorage, "Analytics");
        File sessionDir = new File(dir, sessionDirName);
        File usageDir = new File(dir, usageDirName);
        if (!dir.exists()) {
            dir.mkdir();
        }
        if (!sessionDir.exists()) {
            sessionDir.mkdir();
        }
        if (!usageDir.exists()) {
            usageDir.mkdir();
        }

        ArrayList<String> sessionData = new ArrayList<>();
        ArrayList<String> usageData = new ArrayList<>();

        // listFiles returns null when the folder is missing or can't be listed, which is why it is
        // checked before looping.
        if (sessionDir.listFiles() != null) {
            for (File file : sessionDir.listFiles()) {
                sessionData.add(readAndDeleteFile(file));
            }
        }

        if (usageDir.listFiles() != null) {
            for (File file : usageDir.listFiles()) {
                usageData.add(readAndDeleteFile(file));
            }
        }

        //files written to the internal directory while external storage was not mounted
        if (context.getFilesDir().listFiles() != null) {
            // Only names with the session or usage prefix and a .txt suffix are taken, so other
            // files in the internal directory are left alone.
            for (File file : context.getFilesDir().listFiles()) {
                if (file.getName().startsWith(sessionDirName) && file.getName().endsWith(".txt")) {
                    sessionData.add(readAndDeleteFile(file));
                } else if (file.getName().startsWith(usageDirName) && file.getName().endsWith(".txt")) {
                    usageData.add(readAndDeleteFile(file));
                }
            }
        }

        // Sending happens when at least one file was found, even if its text is empty.
        if (sessionData.size() > 0 || usageData.size() > 0) {
            Logger.log("sendAnalyticsSessionToServer");
            RequestDispatcher.sendRequest(context, sessionData, usageData,
                    new ResponseLogger(), new SendErrorHandler(context));
        }
    }

    /**
     * A null event is ignored. A login event, matched by id ignoring case, queues two tasks: the
     * event to the session file, and a null event to the usage file that writes only an
     * EVENT_SPLIT marker and so closes the current usage block. Every other event goes to the file
     * picked by its own priority, 1 for session and any other value for usage.
     */
    public static void enqueueWrite(final Event event, int priority) {
        if (event == null) {
            return;
        }

        if (event.id != null && event.id.equalsIgnoreCase(Constants.loginEvent[0])) {
            //a session event is written to the session file, followed by an empty usage write
            String oldSessionId = Logger.getSessionId();
            TaskRunner.execute(new SaveTask(event,
                    oldSessionId, 1));

            String oldUsageId = Logger.getSessionId();
            TaskRunner.execute(new SaveTask(null,
                    oldUsageId, 2));

        } else {
            int kind = event != null ? event.priority : priority;
            TaskRunner.execute(new SaveTask(event,
                    null, kind));

        }
    }

    /**
     * Lines are joined with no separator, so a written line and its following marker fuse, as
     * "a,1,0,wifi" and "EVENT_SPLIT" become "a,1,0,wifiEVENT_SPLIT", which SessionBuilder splits
     * apart again. A null argument falls back to the current usage file, a missing file gives an
     * empty string, and a read error still deletes the file and returns what was read so far.
     */
    private static String readAndDeleteFile(File unsentFile) {
        StringBuilder content;

        if (unsentFile == null) {
            unsentFile = new File(usageFilePath);
        }

        if (unsentFile != null && unsentFile.exists()) {
            content = new StringBuilder();
        } else {
            return "";
        }

        try {
            BufferedReader reader = new BufferedReader(new FileReader(unsentFile));
            String line;
            while ((line = reader.readLine()) != null) {
                content.append(line);
            }
            reader.close();
        } catch (Exception e) {
        }
        unsentFile.delete();

        return content.toString();
    }

    /**
     * Kind 1 selects the session file; 2 and any other value select the usage file.
     */
    private static String getFilePath(int kind) {
        return kind == 1 ? sessionFilePath : usageFilePath;
    }

    /**
     * Copies the kept lines into a file named after the source plus .tmp, which starts with a
     * "Cleaning up log." line, then swaps it in by deleting the source and renaming the temp onto
     * its name; if either step fails the temp is deleted.
     */
    private static void trimLogFile(File source) {
        final File target = new File(source.getAbsolutePath() + ".tmp");
        BufferedWriter output = null;
        BufferedReader input = null;
        try {
            input = new BufferedReader(new FileReader(source));
            output = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(target)));
            output.write("Cleaning up log.\n");
            String line;
            int lineCount = 0; // the first 101 lines are dropped, the rest is kept
            while ((line = input.readLine()) != null) {
                if (lineCount > 100) {
                    output.append(line.trim()).append("\n");
                } else {
                    lineCount++;
                }
            }
            // Closed here so all buffered text is on disk before the rename; the second close in
            // finally has no further effect.
            output.close();

            if (source.delete()) {
                if (!target.renameTo(source)) {
                    target.delete();
                }
            } else {
                target.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ioe) {
                    // eat it - its probably already closed
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException ioe) {
                    // eat it - its probably already closed
                }
            }
        }
    }

    /**
     * Appends one record to the file chosen by kind and, once the writer is closed, trims the file
     * if it is now over 50000 bytes. oldSessionId has no effect on what is written.
     */
    static void writeToFile(Event event, String oldSessionId, int kind) {
        StringBuilder payloadBuilder = new StringBuilder();
        PrintWriter out = null;

        if (TextUtils.isEmpty(getFilePath(kind))) {
            Logger.log("writeToFile Task failed log file path null");
            return;
        }

        File file = null;
        try {
            file = new File(getFilePath(kind));
            // Opened in append mode, which creates the file when it doesn't exist yet.
            out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file, true)));
            String previousSessionId = oldSessionId;

            if (previousSessionId != null && previousSessionId.length() > 0) {
                // the previous session id is not written
            }
            if (event != null) {
                String eventValue = "";
                // Priority 1 writes id, time, duration and network, e.g. "a,1,0,wifi"; any other
                // priority writes time, category, extra, label, info, value and network, with no
                // id. A null field shows as "null" through string concatenation.
                if (event.priority == 1) {
                    eventValue = SessionBuilder.appendComma(event.id) + SessionBuilder.appendComma(event.eventTime)
                            + SessionBuilder.appendComma(event.duration) + event.network;
                } else {
                    eventValue = SessionBuilder.appendComma(event.eventTime) + SessionBuilder.appendComma(event.category)
                            + SessionBuilder.appendComma(event.extra) + SessionBuilder.appendComma(event.label)
                            + SessionBuilder.appendComma(event.info)
                            + SessionBuilder.appendComma(event.value) + event.network;
                }

                Logger.log("writeToFile Task start: " + eventValue + " to file: " + getFilePath(kind));
                payloadBuilder.append(eventValue).append("\n");
            }

            out.append(payloadBuilder.toString());
            // Every record except the duration event is followed by EVENT_SPLIT, and a null event
            // writes the marker alone.
            if (event == null || !event.id.equalsIgnoreCase(Constants.DURATION_EVENT[0])) {
                out.append("EVENT_SPLIT");
            }
        } catch (Exception e) {
        } finally {
            if (out != null) {
                out.close();
            }
        }

        if (file != null) {
            // Checked after the writer is closed so the length includes the appended text; the
            // limit is in bytes.
            if (file.exists() && file.length() > 50000L) {
                trimLogFile(file);
            }
        }

    }
}
