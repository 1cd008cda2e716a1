/*
 * Launch router that never stays on screen: each path calls finish() from onCreate. A launcher
 * start on top of an existing task only marks the icon launch and finishes, leaving that task as
 * it is. Otherwise, if the last recorded activity was ChannelActivity, it closes any live channel
 * and rebuilds BrowseActivity with a resuming ChannelActivity on top. If not, it opens
 * BrowseActivity once the tutorial is done, or SplashActivity before that.
 */
package com.jaldelor.android.activities;

import android.content.Intent;
import android.os.Bundle;
import androidx.core.app.TaskStackBuilder;

import com.jaldelor.android.model.KillChannelEvent;
import com.jaldelor.android.libraries.EventBus;
import com.jaldelor.android.libraries.IntentKeys;
import com.jaldelor.android.libraries.PreferenceUtils;
import com.jaldelor.android.tutorial.SplashActivity;

/**
 * Entry point that routes either to the tutorial (SplashActivity) or to the browse activity,
 * restoring the channel activity on top of it when that was the last one shown.
 */
public class ConfigurationActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Not being the task root means the app's task is already running beneath. The flag makes
        // the next overrideTransition, here the one in finish() below, skip its animation.
        if ((!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN))) {
            PreferenceUtils.putBoolean(getApplicationContext(),
                    "lunch_mode_icon", true);
            finish();
            return;
        }

        String lastActivityClass = PreferenceUtils.getString(getApplicationContext(),
                "K_LAST_ACTIVITY", "");
        if (lastActivityClass.equals(ChannelActivity.class.getSimpleName())) {
            EventBus.getInstance().post(new KillChannelEvent());
            // Cleared by hand because BaseActivity.finish does not clear K_LAST_ACTIVITY for this
            // class.
            PreferenceUtils.putString(getApplicationContext(), "K_LAST_ACTIVITY","");
            Intent startIntent = new Intent(this, BrowseActivity.class);
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The back stack ends up as BrowseActivity under a ChannelActivity that reopens the
            // current stream from saved values.
            TaskStackBuilder.create(this)
                    .addNextIntent(startIntent)
                    .addNextIntent(new Intent(this, ChannelActivity.class).putExtra(IntentKeys.EXTRA_NOW_PLAYING, true))
                    .startActivities();
            finish();
        } else {
            boolean tutorialEnd = PreferenceUtils.getBoolean(this, "tutorial_end");

            if (tutorialEnd) {
                PreferenceUtils.putString(getApplicationContext(), "K_LAST_ACTIVITY", "");
                Intent startIntent = new Intent(this, BrowseActivity.class);
                startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                TaskStackBuilder.create(this)
                        .addNextIntent(startIntent)
                        .startActivities();
                finish();
                // Replaces the close transition requested by finish() with none.
                overridePendingTransition(0, 0);
            } else {
                startActivity(new Intent(this, SplashActivity.class));
                finish();
            }
        }
    }
}
