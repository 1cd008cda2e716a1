/*
 * Main tab screen: a two-page ViewPager under a tab strip, plus a player banner that is visible
 * only while audio is playing. It registers on the app EventBus in onCreate and asks AudioService
 * for its state. From then on, bus events drive the screen: AudioStateChangedEvent toggles the
 * banner, MetadataEvent updates the song text, CoverPhotoEvent loads and saves the cover, and
 * TerminateEvent closes the activity. Two seconds after creation it may show an update dialog, and
 * on destroy it stops playback unless the user backed out with the banner showing or termination
 * was requested.
 */
package com.jaldelor.android.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import analytics.shellanoo.com.analytics.Analytics;
import analytics.shellanoo.com.analytics.event.EventBuilder;
import com.jaldelor.android.MRCApplication;
import com.jaldelor.android.R;
import com.jaldelor.android.analytics.AnalyticsEvents;
import com.jaldelor.android.model.state.AudioStateChangedEvent;
import com.jaldelor.android.model.ChannelLoadingEvent;
import com.jaldelor.android.model.CoverPhotoEvent;
import com.jaldelor.android.model.MetadataEvent;
import com.jaldelor.android.model.TerminateEvent;
import com.jaldelor.android.callbacks.PlaybackHost;
import com.jaldelor.android.libraries.CoverTransform;
import com.jaldelor.android.libraries.EventBus;
import com.jaldelor.android.libraries.IntentKeys;
import com.jaldelor.android.libraries.MediaUtils;
import com.jaldelor.android.libraries.PreferenceUtils;
import com.jaldelor.android.services.AudioService;
import com.jaldelor.android.views.PagerSlidingTabStrip;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

/**
 * Contains the tab pager and its adapter.
 */
public class BrowseActivity extends BaseActivity implements PlaybackHost {

	/**
	 * PagerSlidingTabStrip view
	 */
	PagerSlidingTabStrip tabStrip;
	
	/**
	 * Pager holding the tab pages
	 */
	ViewPager pager;

	public ViewGroup playerBanner;

    private boolean playing;

	/**
	 * Set by onBackPressed and read by onDestroy to decide whether playback may outlive this
	 * activity.
	 */
	private boolean backPressed = false;
	/**
	 * Set by onTerminateAction; onDestroy then leaves AudioService running.
	 */
	private boolean terminated = false;
	String title, artist;
	private AnimationDrawable equalizerAnimation;
	private TextView titleView, artistView;
	ImageView playbarIcon;
	
	/**
	 * True only until the first AudioStateChangedEvent arrives; the saved cover image is restored once
	 * per creation.
	 */
	private boolean firstAudioState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

        EventBus.getInstance().register(this);

        firstAudioState = true;

        // Bus registration comes first so that any state event posted in response to this request
        // reaches onAudioStateChanged.
        startService(new Intent(this, AudioService.class).setAction(IntentKeys.ACTION_REQUEST_AUDIO_STATE));

		setContentView(R.layout.activity_browse);

		TabPagerAdapter pagerAdapter = new TabPagerAdapter(this, getSupportFragmentManager());

		tabStrip = (PagerSlidingTabStrip)findViewById(R.id.tabs);

		findViewById(R.id.toolbar);

		pager = (ViewPager)findViewById(R.id.pager);

		pager.setAdapter(pagerAdapter);

		tabStrip.setViewPager(pager);

		if(MediaUtils.hasLollipop()) {
			getWindow().setStatusBarColor(getResources().getColor(R.color.mr_red));
		}
		
		playerBanner = (ViewGroup)findViewById(R.id.player_banner_stub);

        titleView = (TextView)findViewById(R.id.nbv_title);
        artistView = (TextView)findViewById(R.id.nbv_artist);
        playbarIcon = (ImageView)findViewById(R.id.playbar_icon);
        View animView = findViewById(R.id.iv_equ);
        // The equalizer is the view's background AnimationDrawable; updatePlayerBanner starts and
        // stops it.
        equalizerAnimation = (AnimationDrawable)animView.getBackground();
		
        Analytics.trackEvent(new EventBuilder(
				AnalyticsEvents.MOODS, MRCApplication.getContext()).build());
        // UpdateCheckRunnable calls checkForUpdate after 2000 ms, once the layout is in place.
        new Handler().postDelayed(new UpdateCheckRunnable(this), 2000);
	}

	@Override
	protected void onDestroy() {
		// Playback keeps running only when the user backed out with the banner visible (that is,
		// while playing), or when termination was requested. Example: back pressed with the banner
		// GONE makes the first clause true, so ACTION_STOP is sent unless terminated.
		if((playerBanner == null || playerBanner.getVisibility() == View.GONE || !backPressed) && !terminated) {
			startService(new Intent(this, AudioService.class).setAction(IntentKeys.ACTION_STOP));
		}
        EventBus.getInstance().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		backPressed = true;

		// Page 1 is the second tab; back from it only moves to page 0 and the activity stays open.
		if(pager.getCurrentItem() == 1) {
			pager.setCurrentItem(0);
		} else {
			super.onBackPressed();
			// Replaces the close transition that BaseActivity.finish just requested, since the
			// home screen follows.
			overridePendingTransition(0, 0);

			/**
			 * If we press the back button from any tab, we should not go to a previous activity,
			 * but rather return to the home screen.
			 */
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(startMain);
		}
	}

	@Override
	public final boolean isPlaying() {
		return playing;
	}

    @Subscribe
    public void onChannelLoading(ChannelLoadingEvent event) {
        if(playerBanner != null) {
            // Runs BackgroundLoadTask on the banner's thread after 250 ms; before the banner
            // exists the event is dropped.
            playerBanner.postDelayed(new BackgroundLoadTask(this, event), 250);
        }
    }

    @Subscribe
    public void onAudioStateChanged(AudioStateChangedEvent state) {
        // The saved song, not the event's, seeds the banner; a non-null state.title then
        // overwrites only the title text.
        String lastTitle = PreferenceUtils.getString(this, "K_LAST_PLAYED_SONG_TITLE", "");
        String lastArtist = PreferenceUtils.getString(this, "K_LAST_PLAYED_SONG_ARTIST", "");
        updatePlayerBanner(state.playing, lastTitle, lastArtist);
        playing = state.playing;
        if(state.title != null && playerBanner != null) {
            TextView titleView = (TextView)findViewById(R.id.nbv_title);
            titleView.setText(state.title);
            title = state.title;
            artist = state.artist;
        }

		// Restores the saved cover only on the first state after creation, and only while playing;
		// later covers arrive through onCoverPhotoUrlAvailable.
		if(firstAudioState) {
			firstAudioState = false;
			String coverUrl = PreferenceUtils.getString(this, "K_LAST_COVER_IMAGE", "");
			if(coverUrl != null && !coverUrl.isEmpty() && state.playing) {
				Picasso.with(this).load(coverUrl).transform(new CoverTransform()).fit().centerCrop()
						.placeholder(R.drawable.d_background_player_default).into(playbarIcon);
			}
		}
    }

	@Subscribe
	public void onCoverPhotoUrlAvailable(CoverPhotoEvent cover) {
		if (!TextUtils.isEmpty(cover.url)) {
			// Committed so the next creation can restore it in onAudioStateChanged and
			// ChannelActivity can read it when resuming.
			PreferenceUtils.getPrefs(this).edit().putString(
					"K_LAST_COVER_IMAGE", cover.url).commit();
			Picasso.with(this).load(cover.url).transform(new CoverTransform()).fit().centerCrop()
					.placeholder(R.drawable.d_background_player_default).into(playbarIcon);
		} else {
			// An empty URL resets the icon to the default drawable with the same CoverTransform.
			Picasso.with(this).load(R.drawable.d_background_player_default).transform(new CoverTransform())
					.fit().centerCrop().into(playbarIcon);
		}
	}

	@Subscribe
	public void onTerminateAction(TerminateEvent terminate) {
		terminated = true;
		finish();
	}

    final void updatePlayerBanner(boolean playing, String title, String artist) {

        if(playerBanner != null) {

            int visibility = playing ? View.VISIBLE : View.GONE;
            playerBanner.setVisibility(visibility);

            this.playing = playing;

            // Color of the last played channel, defaulting to #3B5998, handed to the banner's
            // click listener.
            String color = PreferenceUtils.getPrefs(this).getString("LAST_PLAYED_COLOR", "#3B5998");

            // The isRunning checks avoid restarting a running animation or stopping a stopped one
            // on repeated events.
            if(playing && !equalizerAnimation.isRunning()) {
                equalizerAnimation.start();
            } else if (!playing && equalizerAnimation.isRunning()) {
                equalizerAnimation.stop();
            }

            if(playing) {

                updateSongInfo(title, artist);

                // A new listener is set on each playing update so it carries the latest saved
                // color.
                playerBanner.setOnClickListener(new BannerClickListener(this, color));

            }
        }

    }

    @Subscribe
    public void onMetadataUpdated(MetadataEvent metadata) {
        if(playerBanner != null) {
            updateSongInfo(metadata.title, metadata.artist);
        }
        // Stored even without a banner so the title and artist fields stay current.
        title = metadata.title;
        artist = metadata.artist;
    }

    void updateSongInfo(String title, String artist) {
        if (titleView == null || artistView == null) {
            String defaultTitle = PreferenceUtils.getLastChannel(getApplicationContext());
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(defaultTitle);
            return;
        }

        String lastPlayedTitle = PreferenceUtils.getString(getApplicationContext(),
                "K_LAST_PLAYED_SONG_TITLE", "");


        // Title falls back to the last played title, then to the last channel name. Example: title
        // "" with a saved title "Song A" shows "Song A"; with neither saved, getLastChannel is
        // shown.
        if (TextUtils.isEmpty(title)) {
            title = TextUtils.isEmpty(lastPlayedTitle)
                    ? PreferenceUtils.getLastChannel(getApplicationContext())
                    : lastPlayedTitle;
        }
        titleView.setVisibility(View.VISIBLE);
        artistView.setVisibility(View.VISIBLE);

        titleView.setText(title);

        String lastPlayedArtist = PreferenceUtils.getString(getApplicationContext(),
                "K_LAST_PLAYED_SONG_ARTIST", "");
        // Artist falls back only to the last played artist, which may itself be empty.
        String resultArtist = TextUtils.isEmpty(artist) ? lastPlayedArtist : artist;
        artistView.setText(resultArtist);
    }

    final boolean checkForUpdate() {
        try {
            String latestVersion = PreferenceUtils.getString(this, "android.version", "0");
            String installedVersion = "0";
            String title, subtitle;
            title = getString(R.string.update_dialog_title);
            subtitle = getString(R.string.update_dialog_body);
            try {
                installedVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Compares dot-separated numeric parts: equal leading parts are skipped, then the
            // first differing part decides; if one list runs out, the longer one is newer.
            // Example: latest "2.10.1" vs installed "2.9" stops at index 1, and 10 > 9 gives 1;
            // latest "2.1" vs "2.1.3" runs out, and 2 - 3 gives -1. A non-numeric part throws, and
            // the outer catch returns false.
            String[] latestParts = latestVersion.split("\\.");
            String[] installedParts = installedVersion.split("\\.");
            int i = 0;
            while (i < latestParts.length && i < installedParts.length && latestParts[i].equals(installedParts[i])) {
                i++;
            }
            Integer res;
            if ( i < latestParts.length && i < installedParts.length) {
                res = Integer.valueOf(Integer.signum(Integer.valueOf(latestParts[i]).compareTo(Integer.valueOf(installedParts[i]))));
            } else {
                res = Integer.valueOf(Integer.signum(latestParts.length - installedParts.length));
            }
            boolean updateAvailable = res > 0;

            boolean forceUpdate = PreferenceUtils.getBoolean(this, "force.version");

            // Default interval is 259200 seconds (three days). The dialog shows if it was never
            // shown, if that interval has passed, or if an update is forced.
            Long verIntervalInSec = PreferenceUtils.getLong(this, "ver.interval", 259200L);
            Long updateShownTime = PreferenceUtils.getLong(this, "UPDATE_SHOWN_TIME", 0L);

            if (updateAvailable
                    && (((System.currentTimeMillis() - updateShownTime) / 1000) > verIntervalInSec
                    || updateShownTime == 0 || forceUpdate)) {

                // The shown time is saved before the dialog appears, so the next interval starts
                // even if the dialog is ignored.
                PreferenceUtils.getPrefs(this).edit()
                        .putLong("UPDATE_SHOWN_TIME", System.currentTimeMillis()).commit();
                AlertDialog.Builder verBuilder = new AlertDialog.Builder(this);
                verBuilder.setTitle(title)
                        .setMessage(forceUpdate ? getString(R.string.update_dialog_download_body) : subtitle)
                        .setCancelable(false).setPositiveButton(forceUpdate ? getString(R.string.button_download_button)
                        : getString(R.string.button_yes), new UpdateConfirmListener(this));
                // A forced update offers only the download button, and the dialog cannot be
                // cancelled.
                if (!forceUpdate) {
                    verBuilder.setNegativeButton(getString(R.string.button_no), new CancelDialogListener(this));
                }
                verBuilder.create().show();
                return true;
            }

        } catch (Exception e) {
        }

        return false;
    }
}
