/*
 * Shared base for the app's activities. Each resume increments a process-wide counter on
 * MRCApplication and starts the analytics session, each pause decrements it, and onStop ends the
 * session once the counter is back to zero. onPause saves the simple class name under
 * K_LAST_ACTIVITY so ConfigurationActivity can restore the last screen. finish() clears that key
 * and sets finishing first, so the pause that follows a finish does not write it back. Enter and
 * exit animations are applied from onCreate and finish(), and a ping receiver lives from onStart
 * to onStop.
 */
package com.jaldelor.android.activities;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

import analytics.shellanoo.com.analytics.Analytics;
import analytics.shellanoo.com.analytics.event.EventBuilder;
import com.jaldelor.android.MRCApplication;
import com.jaldelor.android.R;
import com.jaldelor.android.analytics.AnalyticsEvents;
import com.jaldelor.android.libraries.IntentKeys;
import com.jaldelor.android.libraries.PreferenceUtils;
import com.jaldelor.android.receivers.ResultAbortReceiver;

/**
 * Contains basic common functionality for the MRC application's activities
 *
 */
public class BaseActivity extends AppCompatActivity {

	/**
	 * Set by finish(); once true, onPause stops recording this activity as the last one shown.
	 */
	private boolean finishing;
    /**
     * Package-visible so subclasses and NoInternetDismissListener share one flag that keeps a
     * second no-internet dialog from stacking.
     */
    boolean noInternetDialogShown;
	private String connectivityAction = "android.net.conn.CONNECTIVITY_CHANGE";
	protected ResultAbortReceiver pingReceiver;
	/**
	 * Not registered here; whoever assigns it must have registered it, since onStop unregisters
	 * and clears it.
	 */
	protected BroadcastReceiver secondaryReceiver;

	public BaseActivity() {
        noInternetDialogShown = false;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overrideTransition(true);
	}

	@Override
	protected void onStart() {
		super.onStart();
		pingReceiver = new ResultAbortReceiver();
		registerReceiver(pingReceiver, new IntentFilter(IntentKeys.ACTION_PING_ACTIVITIES));
	}
	@Override
	protected void onResume() {
		super.onResume();
        MRCApplication.resumedActivities++;
        Analytics.startSession(this);
        com.appsflyer.c.a(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
        MRCApplication.resumedActivities--;
        if(!finishing) {
            PreferenceUtils.putString(getApplicationContext(), "K_LAST_ACTIVITY",
                    getClass().getSimpleName());
        }
        com.appsflyer.c.b(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(pingReceiver != null){
			unregisterReceiver(pingReceiver);
			pingReceiver = null;
		}
		if(secondaryReceiver != null){
			unregisterReceiver(secondaryReceiver);
			secondaryReceiver = null;
		}

		// When one activity starts another, the new one resumes before the old one stops, so the
		// counter is above zero here and the session survives the switch.
		if(MRCApplication.resumedActivities == 0) {
            Analytics.endSession(this);
		}
	}

	/**
	 * Used to override the default transitions between activities
	 *
	 * @param entering is this the enter or exit transition?
	 */
	private void overrideTransition(boolean entering) {

		int enterAnimation = R.anim.activity_open_enter;
		int exitAnimation = R.anim.activity_open_exit;

		if (!entering) {
			enterAnimation = R.anim.activity_close_enter;
			exitAnimation = R.anim.activity_close_exit;
		}

		/**
		 * Skip the animation when the caller asked for no transition or the app was
		 * launched from its icon.
		 */
		boolean showTransition = getIntent().getBooleanExtra(IntentKeys.EXTRA_WITH_ANIMATIONS, true);
		// Set by ConfigurationActivity when the launcher icon reopens a running task; the else
		// branch resets it, so it suppresses only one transition.
		boolean launchedFromIcon = PreferenceUtils.getBoolean(this, "lunch_mode_icon");
		if(showTransition && !launchedFromIcon) {
			overridePendingTransition(enterAnimation, exitAnimation);
		} else {
			PreferenceUtils.putBoolean(this, "lunch_mode_icon", false);
			overridePendingTransition(0, 0);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
        Analytics.trackEvent(new EventBuilder(AnalyticsEvents.DO_BACK,
                    MRCApplication.getContext()).build());
	}

	@Override
	public void finish() {
		super.finish();
        // ConfigurationActivity is excluded so routing through it does not wipe the record it
        // reads.
        if(!(this instanceof ConfigurationActivity)) {
            finishing = true;
            PreferenceUtils.putString(getApplicationContext(), "K_LAST_ACTIVITY", "");
        }
		overrideTransition(false);
	}
}
