/*
 * Shows a square cover image with a loading spinner and an optional play/pause button that follows
 * playback. onMeasure makes the frame square from the width it is given, saves that size in
 * preferences, and loadCover asks Picasso for a bitmap of that size. The spinner stays visible
 * until the caller has reported, through two separate setters, that both the stream and the cover
 * image are ready. playerController must be assigned before bindPlayPauseButton, which registers
 * this frame as a playback observer so that setPlaying keeps the button's selected state in step.
 */
package com.jaldelor.android.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jaldelor.android.R;
import com.jaldelor.android.libraries.CoverTransform;
import com.jaldelor.android.libraries.MediaUtils;
import com.jaldelor.android.libraries.PreferenceUtils;
import com.jaldelor.android.playback.listeners.PlaybackObserver;
import com.jaldelor.android.player.PlaybackController;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CoverFrame extends FrameLayout implements PlaybackObserver {

    public ImageButton playPauseButton;
    /**
     * Set from outside; bindPlayPauseButton dereferences it without a null check, and the show
     * method skips all work when it is null.
     */
    public PlaybackController playerController;
    public List<String> imageUrls;
    public int imageIndex = 0;
    private ImageView coverImage;
    private ProgressBar loadingIndicator;
    private AnimatorSet pulseAnimator;
    /**
     * Zero means the frame has not been measured yet; loadCover then falls back to the measured
     * width and, if that is also zero, to fit().
     */
    private int coverSize = 0;
    /**
     * Only the first sized load shows a placeholder and loads straight into the ImageView; later
     * sized loads go through a target instead.
     */
    private boolean firstLoad = true;
    private boolean streamReady = false;
    private boolean coverImageReady = false;
    /**
     * A field initializer runs before any constructor body, so this listener already exists when
     * setupViews registers it.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new CoverLayoutListener(this);

    public CoverFrame(Context context) {
        super(context);
        setupViews();
    }

    public CoverFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public CoverFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupViews();
    }

    @SuppressLint("NewApi")
    public CoverFrame(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        setupViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the width spec is read, so the height the parent offers is ignored and the frame
        // comes out square.
        coverSize = MeasureSpec.getSize(widthMeasureSpec);
        // commit() writes synchronously, and it runs on every measure pass.
        PreferenceUtils.getPrefs(getContext()).edit().putInt("COVER_SIZE", coverSize).commit();
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);

        // Shrink the square cover slightly on short screens
        if (metrics.heightPixels < 640) {
            // For example, a width of 600 on a screen less than 640 pixels tall gives 600 / 1.1 =
            // 545.45, truncated to 545 for both sides.
            this.setMeasuredDimension((int) (coverSize / 1.1), (int) (coverSize / 1.1));
        } else {
            this.setMeasuredDimension(coverSize, coverSize);
        }
    }

    private void setupViews() {
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // The layout must be inflated before the child lookups below, or findViewById returns
        // null.
        inflate(getContext(), R.layout.cover_frame_skeleton, this);
        coverImage = (ImageView) findViewById(R.id.cover_image);
        loadingIndicator = (ProgressBar) findViewById(R.id.progressbarLoading);

        setOnClickListener(new CoverOrientationClickListener(this));

    }

    public final void showPlayPauseButton() {

        if (playPauseButton != null && playerController != null) {
            playPauseButton.clearAnimation();
            playPauseButton.setVisibility(View.VISIBLE);
            Drawable drawable = getResources().getDrawable(R.drawable.circle_background);
            // setBackground only exists from API 16, so the deprecated setBackgroundDrawable is
            // used when hasJellyBean is false.
            if (!MediaUtils.hasJellyBean()) {
                playPauseButton.setBackgroundDrawable(drawable);
            } else {
                playPauseButton.setBackground(drawable);
            }
            // The first pulse shows the controller's autoPlay flag; setPlaying updates it
            // afterwards.
            playPauseButton.setSelected(playerController.autoPlay);
            playPauseButton.setOnClickListener(new CoverGrowShrinkClickListener(this));
            setAnimationGrowShrink(playPauseButton);
        }
        // Playback is toggled whenever a controller is set, even if there is no button to show.
        if (playerController != null) {
            playerController.togglePlayback();
        }
    }

    public final void bindPlayPauseButton() {
        playerController.addObserver(this);
        if (playPauseButton == null) {
            // The button is looked up and given its listener once; later calls only add the
            // observer again.
            playPauseButton = (ImageButton) findViewById(R.id.play_pause);
            playPauseButton.setOnClickListener(new CoverToggleClickListener(this));
        }

    }

    @Override
    public final void setPlaying(boolean isPlaying) {
        if (playPauseButton != null) {
            playPauseButton.setSelected(isPlaying);
        }
    }

    /**
     * Grows the view from half size and fades it in over 150 ms, waits 500 ms, then fades it out
     * over 120 ms, about 770 ms in all.
     */
    final void setAnimationGrowShrink(ImageView view) {
        ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(view, PropertyValuesHolder.ofFloat("scaleX", 0.5f, 1f), PropertyValuesHolder.ofFloat("scaleY", 0.5f, 1f), PropertyValuesHolder.ofFloat("alpha", 0.f, 1f));
        scaleAnimator.setInterpolator(new AccelerateInterpolator());
        scaleAnimator.setDuration(150);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1.f, 0f);
        alphaAnimator.setDuration(120);
        alphaAnimator.setStartDelay(500);
        // Cancelling the running pulse stops two sets from animating the same view's alpha at
        // once.
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }

        pulseAnimator = new AnimatorSet();
        pulseAnimator.playSequentially(scaleAnimator, alphaAnimator);
        pulseAnimator.start();
    }

    public ImageView getCoverImage() {
        return coverImage;
    }

    public final void loadCover(String coverURL) {
        // coverURL must not be null, since equals is called on it; an empty string loads the
        // default cover.
        if (!coverURL.equals(coverImage.getTag())) {
            CoverBitmapTarget target = new CoverBitmapTarget(this, coverImage, coverURL);
            // Picasso keeps only a weak reference to a Target, so storing it as the tag keeps it
            // alive until the load finishes.
            coverImage.setTag(target);

            if (coverSize == 0) {
                coverSize = getMeasuredWidth();
            }

            if (!TextUtils.isEmpty(coverURL)) {
                Uri coverURI = MediaUtils.toUri(coverURL);
                if (coverSize != 0) {
                    if (firstLoad) {
                        firstLoad = false;
                        Picasso.with(getContext()).load(coverURI).placeholder(R.drawable.default_cover).centerCrop().noFade().resize(coverSize, coverSize).transform(new CoverTransform()).error(R.drawable.default_cover).into(coverImage, new CoverLoadCallback(this, coverURL));
                    } else {
                        Picasso.with(getContext()).load(coverURI).centerCrop().noFade().resize(coverSize, coverSize).transform(new CoverTransform()).error(R.drawable.default_cover).into(target);
                    }
                } else {
                    // Size is still unknown, so fit() makes Picasso wait for layout and use the
                    // view's own bounds.
                    Picasso.with(getContext()).load(coverURI).fit().centerCrop().transform(new CoverTransform()).error(R.drawable.default_cover).into(coverImage, new CoverLoadCallback(this, coverURL));
                }
            } else {
                if (coverSize != 0) {
                    // The empty string is passed on to the callback in place of a URL.
                    Picasso.with(getContext()).load(R.drawable.default_cover).resize(coverSize, coverSize).centerCrop().into(coverImage, new CoverLoadCallback(this, ""));
                } else {
                    Picasso.with(getContext()).load(R.drawable.default_cover).fit().centerCrop().noFade().into(coverImage, new CoverLoadCallback(this, ""));
                }
            }
        }
    }

    public void setStreamIsReady(boolean isReady) {
        streamReady = isReady;
        updateLoadingVisibility();
    }


    public void setCoverImageIsReady(boolean isReady) {
        coverImageReady = isReady;
        updateLoadingVisibility();
    }

    /**
     * For example, stream ready but cover not: the first test fails, the second sees the cover
     * flag false and shows the spinner. The visibility checks skip calls that would change
     * nothing.
     */
    private void updateLoadingVisibility() {
        if (streamReady && coverImageReady && loadingIndicator.getVisibility() != View.GONE)
            loadingIndicator.setVisibility(View.GONE);
        else if ((!streamReady || !coverImageReady) && loadingIndicator.getVisibility() != View.VISIBLE)
            loadingIndicator.setVisibility(View.VISIBLE);
    }

}
