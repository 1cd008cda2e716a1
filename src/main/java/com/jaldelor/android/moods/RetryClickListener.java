/*
 * Retries loading from the no-internet view. With a network available, it hides that view and
 * posts a TryAgainEvent for MoodsFragment to reload its current mode; without one, the tap does
 * nothing.
 */
package com.jaldelor.android.moods;

import android.view.View;

import com.jaldelor.android.model.TryAgainEvent;
import com.jaldelor.android.libraries.EventBus;
import com.jaldelor.android.libraries.MediaUtils;

final class RetryClickListener implements View.OnClickListener {
    final MoodsFragment fragment;

    RetryClickListener(MoodsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (MediaUtils.isNetworkAvailable(fragment.getActivity())) {
            fragment.noInternetView.setVisibility(View.GONE);
            EventBus.getInstance().post(new TryAgainEvent());
        }
    }
}
