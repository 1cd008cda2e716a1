/*
 * Splash screen that hosts the tutorial pager. onCreate builds the pager, adapter and circle
 * indicator, then posts DelayedStartTask after 2 s, or at once when a nonzero page index is saved.
 * The current page is saved to "splash_viewpager_index" in onStop, restored in onResume and reset
 * to 0 in onDestroy, so only a stop and return resumes mid-tutorial. The helper listeners in this
 * package read and write the package-private fields directly.
 */
package com.jaldelor.android.tutorial;

import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import analytics.shellanoo.com.analytics.Analytics;
import analytics.shellanoo.com.analytics.event.EventBuilder;
import com.jaldelor.android.MRCApplication;
import com.jaldelor.android.R;
import com.jaldelor.android.analytics.AnalyticsEvents;
import com.jaldelor.android.libraries.CirclePageIndicator;
import com.jaldelor.android.libraries.PreferenceUtils;

public class SplashActivity extends FragmentActivity {

	TutorialPagerAdapter pagerAdapter;
	public ViewPager pager;
	/**
	 * Optional extra listener that SplashPageChangeListener forwards to. It is not assigned in
	 * this class, and the forwarding is skipped while it is null.
	 */
	ViewPager.OnPageChangeListener pageChangeListener;
	/**
	 * Gates NextPageClickListener. It is set by SplashAnimationListener when the fade ends, or by
	 * onResume when it restores a page.
	 */
	boolean animationDone;
	CirclePageIndicator pageIndicator;

	ImageView nextButton;

	/**
	 * Built in the field initializer, before onCreate runs. It is attached to nextButton later, by
	 * the animation listener or by DelayedStartTask.
	 */
	View.OnClickListener nextClickListener = new NextPageClickListener(this);

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Only the first create records the join time and starts the login count.
		if (!PreferenceUtils.getPrefs(this).contains("JOIN_TIME_MILLIS")) {
			PreferenceUtils.getPrefs(this).edit()
					.putLong("JOIN_TIME_MILLIS", System.currentTimeMillis())
					.putInt("LOGIN_COUNT", 0).apply();
		}

        Analytics.trackEvent(new EventBuilder(AnalyticsEvents.SPLASH_SCREEN,MRCApplication.getContext()).build());

		nextButton = (ImageView) findViewById(R.id.imageViewNext);
		// Both the next button and the indicator start hidden, and the intro fade reveals them.
		nextButton.setVisibility(View.INVISIBLE);

		pager = (ViewPager) findViewById(R.id.pager);

		pager.setVisibility(View.VISIBLE);

		pagerAdapter = new TutorialPagerAdapter(getSupportFragmentManager());

		pager.setAdapter(pagerAdapter);

		pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		pageIndicator.setVisibility(View.INVISIBLE);
		pageIndicator.setViewPager(pager);
		pageIndicator.setFillColor(getResources().getColor(R.color.white));
		pageIndicator.setStrokeColor(getResources().getColor(R.color.white));

		pageIndicator
				.setOnPageChangeListener(new SplashPageChangeListener(this));

		Handler handler = new Handler();
		int delay = 2000;

		Runnable delayedTask = new DelayedStartTask(this);

		// A saved nonzero index means a return to the middle of the tutorial, so the 2-second
		// splash pause is skipped.
		if (PreferenceUtils.getInteger(this,
				"splash_viewpager_index", 0).intValue() != 0) {
			delay = 0;
		}

		handler.postDelayed(delayedTask, delay);

	}

	@Override
	protected void onResume() {
		super.onResume();

		if (pager == null || pagerAdapter == null || pageIndicator == null)
			return;

		int index = PreferenceUtils.getInteger(this,
				"splash_viewpager_index", -1).intValue();
		// The default -1 marks a missing key and 0 is the first page, so only positions past the
		// first are restored. Setting animationDone lets Next work without replaying the fade.
		if (index > 0) {
			animationDone = true;
			pager.setCurrentItem(index);
		}

	}

	@Override
	public void onBackPressed() {
		// Back steps to the previous page and leaves the activity only from the first page.
		if (pager != null && pager.getCurrentItem() > 0) {
			pager.setCurrentItem(pager.getCurrentItem() - 1);
		} else
			super.onBackPressed();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (pager != null) {
			PreferenceUtils.putInt(this,
					"splash_viewpager_index",
					Integer.valueOf(pager.getCurrentItem()));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pager != null) {
			// Resetting the index to 0 makes the next fresh launch start on the first page, with
			// the full delay.
			PreferenceUtils.putInt(this,
					"splash_viewpager_index", Integer.valueOf(0));
			pager.removeAllViews();
		}
		System.gc();
	}


}
