/*
 * Displays the current song title and artist, fading each one in when it changes, with play and
 * next buttons wired to click listeners that receive this panel. setPlaybackController stores the
 * controller and connector and registers the panel as a playback observer. The controller then
 * calls setPlaying, which swaps the play button's background between the pause and play selectors.
 */
package com.jaldelor.android.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldelor.android.R;
import com.jaldelor.android.libraries.MediaUtils;
import com.jaldelor.android.libraries.PreferenceUtils;
import com.jaldelor.android.playback.listeners.PlaybackObserver;
import com.jaldelor.android.player.AudioServiceConnector;
import com.jaldelor.android.player.PlaybackController;

public class MetadataPanel extends FrameLayout implements PlaybackObserver {

    /**
     * Both fields are assigned by setPlaybackController.
     */
    public PlaybackController playbackController;
    public AudioServiceConnector mediaInfo;
    public LinearLayout mediaActions;
    TextView songTitleView, artistNameView;
    ImageButton actionButton;
    public int streamType;
    private ImageView playButton;
    private ImageView nextButton;

    public MetadataPanel(Context context) {
        super(context);
        initViews();
    }

    public MetadataPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    public MetadataPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }


    @SuppressLint("NewApi")
    public MetadataPanel(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initViews();
    }

    public static void reset() {
    }

    /**
     * Keeps the controller and connector for the buttons and registers this panel as an observer,
     * so the play button follows the playback state.
     */
    public final void setPlaybackController(PlaybackController controller, AudioServiceConnector connector) {
        // controller must be non-null, because addObserver is called on it directly.
        playbackController = controller;
        mediaInfo = connector;
        controller.addObserver(this);
    }

    private void initViews() {
        // Inflating first is needed so that the lookups below find the layout's children.
        inflate(getContext(), R.layout.metadata_panel, this);
        songTitleView = (TextView) findViewById(R.id.text_view_song_title);
        artistNameView = (TextView) findViewById(R.id.text_view_artist_name);
        mediaActions = (LinearLayout) findViewById(R.id.media_actions);
        nextButton = (ImageView) findViewById(R.id.iv_next);
        playButton = (ImageView) findViewById(R.id.iv_play);
        if (actionButton != null) {
            actionButton.clearAnimation();
        }

        playButton.setOnClickListener(new MetadataPanelClickListener(this));
        nextButton.setOnClickListener(new MetadataPanelInfoClickListener(this));
    }

    /**
     * The title changes only when it is non-empty and differs ignoring case. The artist changes
     * only when both title and artist are non-empty and the artist differs. For example, title
     * "Song" with an empty artist updates the title and leaves the artist as it was.
     */
    public final void updateMetadata(String title, String artist) {

        Resources res = getResources();
        res.getString(R.string.powered_by, PreferenceUtils.getString(getContext(), "powered.by", "Shoutcast"));

        // One animation object is shared by both text views; fillAfter keeps them at full opacity
        // once the 1.2 second fade ends.
        AlphaAnimation textAnimation = new AlphaAnimation(0f, 1f);
        textAnimation.setDuration(1200);
        textAnimation.setFillAfter(true);
        textAnimation.setAnimationListener(new MetadataPanelAnimationListener(this));

        if (songTitleView != null && !TextUtils.isEmpty(title) && !songTitleView.getText().toString().equalsIgnoreCase(title)) {
            songTitleView.setText(title);
            songTitleView.setAnimation(textAnimation);
        }

        if (artistNameView != null && !TextUtils.isEmpty(title)
                && !TextUtils.isEmpty(artist) && !artistNameView.getText().toString().equalsIgnoreCase(artist)) {
            artistNameView.setText(artist);
            artistNameView.setAnimation(textAnimation);
        }
    }

    public String getSongMetadataText() {
        // Returns whatever title is shown now, which can be an older title when an empty one was
        // passed in.
        return songTitleView.getText().toString();
    }

    @Override
    public final void setPlaying(boolean isPlaying) {
        // While playing, the button shows the pause selector; otherwise it shows the play
        // selector. The setter is chosen by API level, as in the cover frame.
        if (isPlaying) {
            if (MediaUtils.hasJellyBean()) {
                playButton.setBackground(getResources().getDrawable(R.drawable.pause_selector));
            } else {
                playButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.pause_selector));
            }
        } else {
            if (MediaUtils.hasJellyBean()) {
                playButton.setBackground(getResources().getDrawable(R.drawable.play_selector));
            } else {
                playButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.play_selector));
            }
        }
    }
}
