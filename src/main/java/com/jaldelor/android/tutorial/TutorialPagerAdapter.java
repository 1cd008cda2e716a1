package com.jaldelor.android.tutorial;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Page 0 and the last page use the logo fragment; pages in between use the picture pages.
 */
public final class TutorialPagerAdapter extends FragmentStatePagerAdapter {

	int selectedPosition;

	private int forcedPosition;

	public TutorialPagerAdapter(FragmentManager fm) {
		super(fm);
		forcedPosition = -1;
	}

	public final Fragment getItem(int position) {
		// A forced position other than -1 would make every page build the same fragment.
		if (forcedPosition != -1)
			position = forcedPosition;
		if (position == 0 || position == -1
				+ TutorialPageFragment.drawableIds.length)
			return TutorialLogoFragment.newInstance(position, selectedPosition);
		else
			return TutorialPageFragment.newInstance(position, selectedPosition);
	}

	public final int getItemPosition(Object object) {
		// Every item is POSITION_NONE, which the pager library reads as a position change, so pages
		// are rebuilt when the adapter is refreshed.
		return POSITION_NONE;
	}

	public final int getCount() {
		return TutorialPageFragment.drawableIds.length;
	}
}
