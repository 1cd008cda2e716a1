/*
 * Supplies the browse screen's two tabs, moods then activities, with titles read from string
 * resources once in the constructor. Each page is a MoodsFragment built with a one-based index, so
 * position 0 gives 1 and position 1 gives 2. A position outside the title array throws
 * ArrayIndexOutOfBoundsException from getPageTitle.
 */
package com.jaldelor.android.activities;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jaldelor.android.R;
import com.jaldelor.android.moods.MoodsFragment;

public final class TabPagerAdapter extends FragmentPagerAdapter {

	private final String[] tabTitles;
	final BrowseActivity activity;
	
	public TabPagerAdapter(BrowseActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
		tabTitles = new String[] { activity.getString(R.string.tab_moods),
				activity.getString(R.string.tab_activities) };
	}

	@Override
	public final CharSequence getPageTitle(int position) {
		return tabTitles[position];
	}

	@Override
	public final int getCount() {
		return tabTitles.length;
	}

	@Override
	public final Fragment getItem(int position) {
		return MoodsFragment.newInstance(position + 1);
	}
}
