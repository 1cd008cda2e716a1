/*
 * Shows one browse grid and keeps it filled. A mode chosen through the newInstance arguments
 * selects mood or category presentation. loadItems fetches the stations only when that mode's
 * adapter is missing or empty, and ItemsResponseListener or ErrorResponseListener then update the
 * adapters, spinner and retry view through this fragment's package-visible fields. While started,
 * the fragment listens on the event bus for retry presses, which reload the current mode, and for
 * playback changes, which switch the grid's bottom padding to the play-banner margin.
 */
package com.jaldelor.android.moods;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.jaldelor.android.MRCApplication;
import com.jaldelor.android.R;
import com.jaldelor.android.activities.BrowseActivity;
import com.jaldelor.android.api.StationsRequest;
import com.jaldelor.android.callbacks.PlaybackHost;
import com.jaldelor.android.model.TryAgainEvent;
import com.jaldelor.android.model.state.AudioStateChangedEvent;
import com.jaldelor.android.libraries.ChannelTypes;
import com.jaldelor.android.libraries.EventBus;
import com.jaldelor.android.libraries.IntentKeys;
import com.jaldelor.android.libraries.PreferenceUtils;
import com.squareup.otto.Subscribe;

/**
 * Browse screen that shows either the mood grid (ChannelTypes.MOODS, two columns) or the category
 * list (ChannelTypes.ACTIVITY, one column) from one stations request.
 */
public final class MoodsFragment extends Fragment {
    GridView gridView;
    /**
     * Current presentation; showMoods and showCategories change it, and the touch, scroll and
     * response listeners read it.
     */
    int mode = ChannelTypes.MOODS; // Default mode
    MoodAdapter moodAdapter;
    MoodAdapter categoryAdapter;
    boolean moodScrolled;
    boolean categoryScrolled;
    ProgressBar progressBar;
    BrowseActivity activity;
    View noInternetView;
    protected PlaybackHost callback;
    private int columnCount = 5;
    private boolean playBannerVisible = false;
    private View rootView;
    /**
     * Mode from the arguments, with -1 replaced by MOODS in onViewCreated; updatePadding uses this
     * value rather than mode.
     */
    private int requestedMode;
    private View tryAgainButton;

    public static MoodsFragment newInstance(int mode) {
        final MoodsFragment fragment = new MoodsFragment();
        final Bundle args = new Bundle();
        args.putInt(IntentKeys.BROWSE_MODE, mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be both a BrowseActivity and a PlaybackHost, or these casts
        // throw.
        this.activity = (BrowseActivity) activity;
        this.callback = (PlaybackHost) activity;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments() != null ? getArguments() : new Bundle();
        mode = requestedMode = args.getInt(IntentKeys.BROWSE_MODE, -1);
        // These writes reset the stored channel id and stream type each time the fragment is
        // created.
        PreferenceUtils.putString(getActivity(), "LAST_CHANNEL_ID", null);
        PreferenceUtils.putString(getActivity(), "K_LAST_STREAM_TYPE", null);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_moods, container, false);
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noInternetView = view.findViewById(R.id.no_internet);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbarLoading);
        tryAgainButton = noInternetView.findViewById(R.id.btn_try_again);
        gridView = (GridView) rootView.findViewById(R.id.grid_view);
        gridView.setOnScrollListener(new GridScrollListener(this));
        if(requestedMode == -1){
            requestedMode = mode = ChannelTypes.MOODS;
        }
        // The mode is applied only after the views exist, because showMoods and showCategories set
        // padding and columns on gridView.
        if(requestedMode == ChannelTypes.MOODS){
            showMoods();
        }else if(requestedMode == ChannelTypes.ACTIVITY){
            showCategories();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Registration lasts only from onStart to onStop, so retry and playback events posted
        // while the fragment is stopped are not received.
        EventBus.getInstance().register(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The retry listener is set on each resume, and the banner state is read from the host
        // because playback changes made while stopped never arrived as events.
        tryAgainButton.setOnClickListener(new RetryClickListener(this));
        playBannerVisible = callback.isPlaying();
        updatePadding();
    }

    @Subscribe
    public final void onAudioStateChanged(AudioStateChangedEvent event) {
        playBannerVisible = event.playing;
        updatePadding();
    }

    @Override
    public final void onStop() {
        super.onStop();
        EventBus.getInstance().unregister(this);
    }

    @Subscribe
    public final void onTryAgainPressed(TryAgainEvent event) {
        // Retry reloads whichever mode is showing; loadItems requests again only when that mode's
        // adapter is still missing or empty.
        if (mode == ChannelTypes.ACTIVITY) {
            showCategories();
        } else {
            showMoods();
        }
    }

    private void showMoods() {
        int moodPadding = (int) getResources().getDimension(R.dimen.trending_grid_padding);
        gridView.setPadding(moodPadding, moodPadding, moodPadding, (int) getResources().getDimension(R.dimen.grid_view_bottom_margin));
        // mode must be set before setColumnCount, which reads it to decide the vertical spacing.
        mode = ChannelTypes.MOODS;
        setColumnCount(2);
        loadItems(mode);
    }

    private void showCategories() {
        // Categories span the full width, so only the bottom is padded.
        gridView.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.grid_view_bottom_margin));
        mode = ChannelTypes.ACTIVITY;
        setColumnCount(1);
        loadItems(mode);
    }

    private void setColumnCount(int columnCount) {
        gridView.setNumColumns(columnCount);
        boolean isTrendingTab = mode == ChannelTypes.MOODS;
        gridView.requestLayout();
        // Only the two-column mood grid gets vertical spacing; category rows have none.
        int verticalSpacing = isTrendingTab ? (int) getResources().getDimension(R.dimen.trending_grid_vertical_spacing) : 0;
        gridView.setVerticalSpacing(verticalSpacing);
    }

    private void loadItems(int mode) {
        boolean needToRequestData = false;
        if (mode == ChannelTypes.MOODS) {
            // A non-empty adapter counts as loaded and no request is made; a single response may
            // fill both adapters.
            if ((moodAdapter == null) || (moodAdapter.getCount() == 0)) {
                needToRequestData = true;
            }
        } else {
            if ((categoryAdapter == null) || (categoryAdapter.getCount() == 0)) {
                needToRequestData = true;
            }
        }
        if (needToRequestData) {
            progressBar.setVisibility(View.VISIBLE);
            // if no items then we should fetch data from web and show it
            MRCApplication.getRequestQueue().add(
                    StationsRequest.createStations(getActivity(), new ItemsResponseListener(this, mode),
                            new ErrorResponseListener(this)));
        }
    }

    private void updatePadding() {
        if (requestedMode == ChannelTypes.MOODS) {
            int moodPadding = (int) getResources().getDimension(R.dimen.trending_grid_padding);
            // While the banner is showing, the play-banner margin dimension replaces the normal
            // bottom margin; side and top padding follow the same mode rules as showMoods and
            // showCategories.
            if (playBannerVisible) {
                gridView.setPadding(moodPadding, moodPadding, moodPadding, (int) getResources().getDimension(R.dimen.grid_view_bottom_margin_with_play_banner));
            } else {
                gridView.setPadding(moodPadding, moodPadding, moodPadding, (int) getResources().getDimension(R.dimen.grid_view_bottom_margin));
            }
        } else if (requestedMode == ChannelTypes.ACTIVITY) {
            if (playBannerVisible) {
                gridView.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.grid_view_bottom_margin_with_play_banner));
            } else {
                gridView.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.grid_view_bottom_margin));
            }
        }
    }
}
