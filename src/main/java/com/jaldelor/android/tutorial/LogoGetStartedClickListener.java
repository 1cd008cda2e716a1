/*
 * Handles taps on the tutorial's get-started page. It opens BrowseActivity with a fade and stores
 * "tutorial_end", so DelayedStartTask goes straight to browsing on later launches. It then
 * finishes the hosting activity.
 */
package com.jaldelor.android.tutorial;

import android.content.Intent;
import android.view.View;

import com.jaldelor.android.R;
import com.jaldelor.android.activities.BrowseActivity;
import com.jaldelor.android.libraries.PreferenceUtils;

final class LogoGetStartedClickListener implements View.OnClickListener {
	final TutorialLogoFragment fragment;

	LogoGetStartedClickListener(TutorialLogoFragment fragment) {
		this.fragment = fragment;
	}

	public final void onClick(View v) {

		fragment.startActivity(new Intent(fragment.getActivity(), BrowseActivity.class));
		fragment.getActivity().overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
		PreferenceUtils.putBoolean(fragment.getActivity(), "tutorial_end", Boolean.valueOf(true));

		fragment.getActivity().finish();
	
	}
}
