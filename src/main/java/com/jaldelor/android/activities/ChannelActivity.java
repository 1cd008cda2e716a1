/*
 * Full-screen player for one channel. onCreate reads the stream details from the intent or, when
 * EXTRA_NOW_PLAYING is set, from the values saved for the last played stream. It then fills the
 * AudioServiceConnector and adds a PlayFragment that shares the connector and the
 * PlaybackController. The connector binds to AudioService in onStart and unbinds in onDestroy.
 * Meanwhile this activity, the controller and the connector listen on the app EventBus for
 * metadata, cover, connection and shutdown events. Metadata drives cover lookups, the blurred
 * background and one analytics event per distinct track.
 */
package com.jaldelor.android.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import analytics.shellanoo.com.analytics.Analytics;
import analytics.shellanoo.com.analytics.event.EventBuilder;
import com.jaldelor.android.MRCApplication;
import com.jaldelor.android.R;
import com.jaldelor.android.analytics.AnalyticsEvents;
import com.jaldelor.android.api.SearchImageRequest;
import com.jaldelor.android.model.ConnectionLostEvent;
import com.jaldelor.android.model.CoverPhotoEvent;
import com.jaldelor.android.model.KillChannelEvent;
import com.jaldelor.android.model.MetadataEvent;
import com.jaldelor.android.model.TerminateEvent;
import com.jaldelor.android.libraries.BlurTransformation;
import com.jaldelor.android.libraries.ChannelTypes;
import com.jaldelor.android.libraries.Defaults;
import com.jaldelor.android.libraries.EventBus;
import com.jaldelor.android.libraries.IntentKeys;
import com.jaldelor.android.libraries.MediaUtils;
import com.jaldelor.android.libraries.PreferenceUtils;
import com.jaldelor.android.moods.PlayFragment;
import com.jaldelor.android.player.AudioServiceConnection;
import com.jaldelor.android.player.AudioServiceConnector;
import com.jaldelor.android.player.PlaybackController;
import com.jaldelor.android.services.AudioService;
import com.jaldelor.android.views.MetadataPanel;
import com.jaldelor.android.views.RobotoTextView;
import com.jaldelor.android.views.ShareDialogFragment;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ChannelActivity extends BaseActivity {

    PlaybackController playbackController;
    private String channelTitle;
    private String channelId;
    /**
     * Final and created in the constructor, so it exists before onCreate; it carries the stream
     * fields and the service connection across the lifecycle.
     */
    private final AudioServiceConnector controller;
    /**
     * True when reopening the stream already playing; details then come from preferences instead
     * of intent extras.
     */
    private boolean resumingPlayback;
    protected List<String> imageUrls;
    protected int mode = 0;
    private String color;
    private int streamType;
    private String lastSongTitle, lastSongArtist;
    /**
     * Last track reported to analytics, compared case-insensitively so repeated metadata for the
     * same track is counted once.
     */
    private String lastTrackArtist = "";
    private String lastTrackTitle = "";
    private ImageView backgroundImage;
    private String coverUrl;
    private View tintView;
    private String streamUrl;
    private PlayFragment playFragment;
    private View rootView;
    private BroadcastReceiver extraReceiver;
    /**
     * Browse tab the channel came from; it defaults to the moods tab and picks the analytics
     * category.
     */
    private int sourceType;
    ImageButton shareButton;
    private RobotoTextView toolbarTitle;

    /**
     * Finishes this activity on a destroyActivity broadcast; registered in onCreate and
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver destroyReceiver = new ChannelFinishReceiver(this);

    void showShareDialog() {
        ShareDialogFragment dialog = ShareDialogFragment.newInstance();
        dialog.shareHelper = new ChannelActivityListener(this);
        dialog.show(getSupportFragmentManager(), "share");
    }

    public ChannelActivity() {
        controller = new AudioServiceConnector(this);
    }

    /**
     * Allows the connector and playback controller to be supplied from outside; onCreate then
     * keeps the given playbackController.
     */
    protected ChannelActivity(AudioServiceConnector controller, PlaybackController playbackController) {
        this.controller = controller;
        this.playbackController = playbackController;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        EventBus.getInstance().register(this);

        setContentView(R.layout.activity_channel);

        Analytics.trackEvent(new EventBuilder(
                AnalyticsEvents.SINGLE_SONG_VIEW, MRCApplication.getContext()).build());
        overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);

        registerReceiver(destroyReceiver, new IntentFilter("destroyActivity"));

        Intent intent = getIntent();
        resumingPlayback = intent.getBooleanExtra(IntentKeys.EXTRA_NOW_PLAYING, false);
        //parse extras
        sourceType = intent.getIntExtra(IntentKeys.BROWSE_MODE, ChannelTypes.MOODS);

        //retrieve channel details
        if (resumingPlayback) {
            // The connector's keep-alive follows the mode: true when reopening the current stream,
            // false for a newly picked channel.
            controller.setKeepAlive(true);
            streamUrl = PreferenceUtils.getPrefs(this).getString(
                    "LAST_PLAYED_STREAM", "");
            color = PreferenceUtils.getPrefs(this).getString("LAST_PLAYED_COLOR", "#FFFFFF");
            // The last channel is the title used when no last song title was saved.
            lastSongTitle = PreferenceUtils.getString(this, "K_LAST_PLAYED_SONG_TITLE", PreferenceUtils.getLastChannel(this));
            lastSongArtist = PreferenceUtils.getString(this, "K_LAST_PLAYED_SONG_ARTIST", "");
            // A null cover URL here, like an empty one, falls through to the default blur below.
            coverUrl = PreferenceUtils.getPrefs(this).getString("K_LAST_COVER_IMAGE", null);
            streamType = intent.getIntExtra(IntentKeys.EXTRA_STREAM_TYPE, Defaults.STREAM_TYPE_LIVE);
        } else {
            controller.setKeepAlive(false);
            coverUrl = intent.getStringExtra(IntentKeys.IMAGE_PATH);
            streamUrl = intent.getStringExtra(IntentKeys.EXTRA_STREAM_URL);
            color = intent.getStringExtra(IntentKeys.EXTRA_COLOR);
            // channelId is set only for a new channel, so controller.streamTitle below stays null
            // when resuming.
            channelId = intent.getStringExtra(IntentKeys.EXTRA_CHANNEL_ID);
            streamType = intent.getIntExtra(IntentKeys.EXTRA_STREAM_TYPE, Defaults.STREAM_TYPE_LIVE);
        }

        rootView = findViewById(R.id.root_view);

        backgroundImage = (ImageView) findViewById(R.id.bg_image);
        tintView = findViewById(R.id.tint_view);

        if (!TextUtils.isEmpty(coverUrl)) {
            Picasso.with(this).load(MediaUtils.toUri(coverUrl)).transform(
                    new BlurTransformation(this)).error(R.drawable.default_blur).fit().into(backgroundImage);
        } else {
            if (MediaUtils.hasLollipop()) {
                backgroundImage.setBackground(getResources().getDrawable(R.drawable.default_blur));
            } else {
                backgroundImage.setBackgroundResource(R.drawable.default_blur);
            }
        }

        if (color != null) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse; a
            // null color just skips the tint.
            tintView.setBackgroundColor(Color.parseColor(color));
        }

        //setup toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);

        shareButton = ((ImageButton)toolbar.findViewById(R.id.share_button));
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnTouchListener(new ChannelTouchListener(this));

        toolbarTitle = (RobotoTextView) toolbar.findViewById(R.id.toolbar_title);

        // Order is the intent extra, then the saved CHANNEL_TITLE, then the app name. It is saved
        // back so a later resume started without a title extra shows the same title.
        channelTitle = getIntent().getStringExtra(IntentKeys.EXTRA_CHANNEL_TITLE);
        if(channelTitle == null) {
             channelTitle= PreferenceUtils.getString(this, "CHANNEL_TITLE",
                    getResources().getString(R.string.app_name));
        }
        PreferenceUtils.getPrefs(this).edit().putString("CHANNEL_TITLE", channelTitle).commit();
        toolbarTitle.setText(channelTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();

        ImageView backButton = ((ImageView) toolbar.findViewById(R.id.toolbarBackButton));
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new ChannelBackListener(this));

        toolbar.setBackgroundColor(Color.TRANSPARENT);

        // From Lollipop the layout extends under a transparent status bar, and the root is padded
        // by the status bar height so content starts below it. The height stays 0 if the system
        // dimen is not found.
        if (MediaUtils.hasLollipop()) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            int statusBarHeight = 0;
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }

            rootView.setPadding(0, statusBarHeight, 0, 0);
        }

        // Left as is when the protected constructor supplied one; either way it is registered on
        // the bus here and unregistered in onDestroy.
        if (playbackController == null) {
            // Normal initialization
            playbackController = new PlaybackController(this, controller);
        }
        EventBus.getInstance().register(playbackController);

        if (playbackController.metadataPanel != null) {
            MetadataPanel.reset();
        }

        //hand the stream details to the controller
        controller.bound = true;
        controller.streamUrl = streamUrl;
        controller.streamType = streamType;
        controller.streamTitle = channelId;

        // On recreation the fragment manager restores the existing PlayFragment, so adding it
        // again would duplicate it.
        if (savedInstanceState == null) {
            //add play fragment here
            Bundle arguments = new Bundle();
            arguments.putString(IntentKeys.EXTRA_STREAM_URL, streamUrl);
            arguments.putString(IntentKeys.EXTRA_SONG_TITLE, lastSongTitle);
            arguments.putString(IntentKeys.EXTRA_SONG_ARTIST, lastSongArtist);
            arguments.putString(IntentKeys.IMAGE_PATH, coverUrl);
            arguments.putInt(IntentKeys.EXTRA_STREAM_TYPE, streamType);
            arguments.putBoolean(IntentKeys.EXTRA_NOW_PLAYING, resumingPlayback);

            playFragment = PlayFragment.newInstance(controller, playbackController);
            playFragment.setArguments(arguments);

            getSupportFragmentManager().beginTransaction().add(R.id.play_activity_fragment_container, playFragment).commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Binds with flags 0, without BIND_AUTO_CREATE, so the connection comes up only once
        // AudioService is running. The connection is stored on the connector in the same
        // expression and is reused while non-null.
        if (controller.connection == null) {
            controller.context.bindService(new Intent(controller.context, AudioService.class),
                    controller.connection = new AudioServiceConnection(controller), 0);
        }
        EventBus.getInstance().register(controller);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The connector hears bus events only between onStart and onStop.
        EventBus.getInstance().unregister(controller);
        if (controller.audioService != null) {
            controller.audioService.clientCount = 0;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
        if (controller.connection != null) {
            controller.context.unbindService(controller.connection);
        }
        EventBus.getInstance().unregister(playbackController);
        if(destroyReceiver != null) {
            unregisterReceiver(destroyReceiver);
        }

        if(extraReceiver != null) {
            unregisterReceiver(extraReceiver);
            extraReceiver = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe
    public void onMetadataUpdated(MetadataEvent metadata) {

        // An album name takes precedence and is shown as the cover text without any image search.
        if (!TextUtils.isEmpty(metadata.album)) {
            playbackController.setCoverText(metadata.album);
        } else if (metadata.valid) {
            String trackTitle = metadata.title;
            String trackArtist = metadata.artist;

            /* If the title or the artist is missing there is nothing to search a cover for;
               just start the automatic clear sequence. */
            if (TextUtils.isEmpty(trackTitle) || TextUtils.isEmpty(trackArtist)) {
                playbackController.scheduleCoverClear();
            } else {
                // Looks up a cover image for the title and artist; ImagesResponseListener receives
                // the result, and the "image" tag marks the request in the shared queue.
                SearchImageRequest request = SearchImageRequest.createSearch(trackTitle, trackArtist,
                        new ImagesResponseListener(this));
                request.setTag("image");
                MRCApplication.getRequestQueue().add(request);
            }
        }

        if (metadata.valid) {
            boolean trackChanged = true;
            // Sent as "1" when any activity is resumed, using the counter kept by BaseActivity.
            boolean resumed = MRCApplication.resumedActivities > 0;

            // Example: "Adele"/"Hello" followed by "ADELE"/"hello" leaves trackChanged false, so
            // no second event is tracked.
            if (lastTrackArtist != null
                    && lastTrackArtist.equalsIgnoreCase(metadata.artist)
                    && lastTrackTitle != null && lastTrackTitle.equalsIgnoreCase(metadata.title)) {
                trackChanged = false;
            }

            if (trackChanged) {
                lastTrackArtist = metadata.artist;
                lastTrackTitle = metadata.title;
                // A track is remembered even with an empty artist, but an event is sent only when
                // the artist is known.
                if (!TextUtils.isEmpty(lastTrackArtist)) {
                    boolean isMoodsTab = sourceType == ChannelTypes.MOODS.intValue();
                    Analytics.trackEvent(new EventBuilder(isMoodsTab ? "moods"
                            : "activities", channelTitle, metadata.artist, metadata.title,
                            resumed ? "1" : "0", MRCApplication.getContext())
                            .build());
                }
            }
        }
    }

    @Subscribe
    public void onTerminateAction(TerminateEvent terminate) {
        finish();
    }

    @Subscribe
    public void onNoInternetConnection(ConnectionLostEvent connectionLost) {
        // Only one dialog at a time; the OK button's NoInternetDismissListener clears the flag so
        // a later loss can show it again.
        if(!noInternetDialogShown) {

            noInternetDialogShown = true;

            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle(R.string.no_internet_dialog_title)
                    .setMessage(R.string.no_internet_dialog_body)
                    .setPositiveButton(R.string.button_ok, new NoInternetDismissListener(this))
                    .create().show();
        }
    }

    @Subscribe
    public void onCoverPhotoUrlAvailable(CoverPhotoEvent coverEvent) {
        if (!TextUtils.isEmpty(coverEvent.url)) {
            CoverImageTarget imageTarget = new CoverImageTarget(this, backgroundImage, coverEvent.url);
            backgroundImage.setTag(imageTarget);

            Picasso.with(this).load(MediaUtils.toUri(coverEvent.url)).transform(
                    new BlurTransformation(this)).noFade().fit().error(R.drawable.default_blur).into(backgroundImage);
        } else {
            //reset to the default image
            backgroundImage.setImageDrawable(getResources().getDrawable(R.drawable.default_blur));
        }
    }

    @Subscribe
    public void onKillChannel(KillChannelEvent killChannelEvent) {
        // ConfigurationActivity posts KillChannelEvent before it rebuilds the stack with a fresh
        // ChannelActivity, so a registered older instance closes.
        finish();
    }

}
