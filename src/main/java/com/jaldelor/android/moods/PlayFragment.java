/*
 * Shows the current channel's cover and song text, hands those views to the PlaybackController,
 * and starts the share flow. A ShareEvent from the event bus fills the share card's texts, waits
 * 100 ms, and loads the cover through ShareDelayRunnable. CoverLoadCallback then starts
 * ShareImageTask, which snapshots the card into coverBitmap and clears sharing afterwards. The
 * fragment only works when built through newInstance, because the controller and connector are
 * stored directly in fields rather than in the arguments.
 */
package com.jaldelor.android.moods;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldelor.android.R;
import com.jaldelor.android.activities.BrowseActivity;
import com.jaldelor.android.libraries.EventBus;
import com.jaldelor.android.libraries.IntentKeys;
import com.jaldelor.android.libraries.PreferenceUtils;
import com.jaldelor.android.model.BufferingEvent;
import com.jaldelor.android.model.ShareEvent;
import com.jaldelor.android.model.state.PlayRequestEvent;
import com.jaldelor.android.player.AudioServiceConnector;
import com.jaldelor.android.player.PlaybackController;
import com.jaldelor.android.views.CoverFrame;
import com.jaldelor.android.views.MetadataPanel;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Callback;

public final class PlayFragment extends Fragment {

    private PlaybackController controller;
    private AudioServiceConnector player;
    private CoverFrame coverFrame;
    private MetadataPanel metadataPanel;
    private String coverUrl;
    private String songTitle;
    private String songArtist;
    private int streamType;
    private boolean autoShare;
    /**
     * Written by ShareImageTask.onPreExecute from the share_cover view's drawing cache, then read
     * in doInBackground and recycled in onDestroyView.
     */
    Bitmap coverBitmap;

    /**
     * Guards against overlapping shares. It is set in onShareEvent and cleared by
     * ResetSharingRunnable one second after ShareImageTask finishes.
     */
    boolean sharing = false;


    public static PlayFragment newInstance(AudioServiceConnector serviceConnector, PlaybackController playbackController) {
        PlayFragment playFragment = new PlayFragment();
        // The arguments bundle is empty, so unless a caller sets other arguments, onCreate reads
        // null strings, 0 for streamType and false for autoShare.
        final Bundle args = new Bundle();
        playFragment.setArguments(args);
        // These are plain field assignments, not saved state. A fragment the system recreates with
        // its default constructor therefore has both fields null, and onStart then redirects to
        // BrowseActivity.
        playFragment.player = serviceConnector;
        playFragment.controller = playbackController;
        return playFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // A missing bundle is replaced by an empty one, so the reads below fall back to null, 0
        // and false instead of throwing.
        if (bundle == null) {
            bundle = new Bundle();
        }
        coverUrl = bundle.getString(IntentKeys.IMAGE_PATH);
        songTitle = bundle.getString(IntentKeys.EXTRA_SONG_TITLE);
        songArtist = bundle.getString(IntentKeys.EXTRA_SONG_ARTIST);
        streamType = bundle.getInt(IntentKeys.EXTRA_STREAM_TYPE);
        autoShare = bundle.getBoolean(IntentKeys.EXTRA_NOW_PLAYING, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_channel, container, false);

        coverFrame = (CoverFrame) v.findViewById(R.id.music_cover_frame);
        metadataPanel = (MetadataPanel) v.findViewById(R.id.music_metadata_panel);

        // Giving the controller these views lets its later updates reach this layout. The initial
        // song text is shown only when both title and artist were passed.
        if (controller != null && metadataPanel != null && coverFrame != null) {
            controller.metadataPanel = metadataPanel;
            controller.coverFrame = coverFrame;

            if (songTitle != null && songArtist != null) {
                metadataPanel.updateMetadata(songTitle, songArtist);
            }
        }

        if (controller != null) {
            if (coverUrl != null) {
                controller.setCoverText(coverUrl);
            }

            // The play/pause button and panel controls are bound only when the service connector
            // is also present.
            if (player != null) {
                if (coverFrame != null) {
                    coverFrame.playerController = controller;
                    coverFrame.bindPlayPauseButton();
                }

                if (metadataPanel != null) {
                    metadataPanel.setPlaybackController(controller, player);
                }
            }

            // play() runs on every view creation, including each time the view is rebuilt.
            controller.play();
        }

        if (metadataPanel != null) {
            metadataPanel.streamType = streamType;
        }

        // A BufferingEvent with true is posted only when autoShare was passed as true.
        if (autoShare) {
            EventBus.getInstance().post(new BufferingEvent(true));
        }

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The field is set to null after recycling, so the null check in ShareImageTask skips the
        // freed bitmap.
        if (coverBitmap != null) {
            coverBitmap.recycle();
            coverBitmap = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // register runs here and unregister in onStop, so each start/stop pass makes one call of each.
        EventBus.getInstance().register(this);
        // Without a controller, the fragment opens BrowseActivity and finishes the hosting
        // activity.
        if (controller == null) {
            startActivity(new Intent(getActivity(), BrowseActivity.class));
            getActivity().finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroy turns auto-play back on.
        if (controller != null) {
            controller.setAutoPlay(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig == null) {
            return;
        }

        // Landscape hides the metadata panel and goes full screen. Any other orientation,
        // including undefined, shows the panel and leaves full screen.
        final boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;

        if (metadataPanel != null) {
            metadataPanel.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
        }

        if (isLandscape) {
            // Before Jelly Bean the window's FLAG_FULLSCREEN is used; from Jelly Bean on, the
            // decor view's system UI visibility is used instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                getActivity().getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getActivity().getWindow().getDecorView()
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        } else {
            if (getActivity().getWindow() != null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    getActivity().getWindow().getDecorView()
                            .setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }
        }
    }

    @Subscribe
    public void onShareEvent(ShareEvent shareEvent) {
        coverFrame.getCoverImage();
        metadataPanel.getSongMetadataText();
        final String eventName = shareEvent.eventName;
        // Repeat ShareEvents are dropped while a share is in progress. The flag is cleared only by
        // the ResetSharingRunnable that ShareImageTask schedules.
        if (!sharing) {
            sharing = true;

            final Callback callback = new CoverLoadCallback(this, eventName);
            if (getView() != null) {
                final ImageView imageView = (ImageView) getView().findViewById(R.id.squareImage);
                final String url = PreferenceUtils.getString(getActivity(), "K_LAST_COVER_IMAGE", "");

                TextView titleTextView = (TextView) getView().findViewById(R.id.share_title_text);
                TextView artistTextView = (TextView) getView().findViewById(R.id.share_artist_text);
                // Formats share_picture_iphone with the last channel name from preferences, or ""
                // if none was saved.
                titleTextView.setText(String.format(getActivity().getString(R.string.share_picture_iphone), PreferenceUtils.getString(getActivity(), "K_LAST_CHANNEL", "")));
                artistTextView.setText(getString(R.string.share_picture_iphone_two));
                // After 100 ms on this thread's looper, ShareDelayRunnable loads the saved cover
                // URL into squareImage and then calls the callback.
                new Handler().postDelayed(new ShareDelayRunnable(this, imageView, url, callback), 100);
            }
        }
    }

    @Subscribe
    public void onPlayRequest(PlayRequestEvent stateEvent) {
        // Shows the play/pause button on a play request, but only when both the controller and the
        // cover frame exist.
        if (controller != null && coverFrame != null) {
            coverFrame.showPlayPauseButton();
        }
    }

    /**
     * Returns true when the package manager has a package with the given name.
     * NameNotFoundException means it is not installed. ShareImageTask uses this to choose between
     * a direct share and the fallback dialog.
     */
    static boolean isAppInstalled(String uri, Context context) {
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

}
