/*
 * Fragment for the pictured tutorial pages. Its position indexes parallel static arrays for title,
 * subtitle, tint colour and image. Even positions inflate the right-to-left layout, odd positions
 * the plain one, and position 3 also left-aligns its texts. The adapter sends only positions 1 to
 * 4 here, and TutorialLogoFragment gets 0 and the last.
 */
package com.jaldelor.android.tutorial;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaldelor.android.R;
import com.jaldelor.android.views.RobotoAutoFitTextView;

public final class TutorialPageFragment extends Fragment {
	/**
	 * Five entries, indexes 0 to 4, while the other arrays have six. Any position given to this
	 * fragment must stay below 5.
	 */
	public static final int[] backgroundColorIds = { R.color.transparent_splash_red,
			R.color.mood_right_background, R.color.mood_left_background,
			R.color.song_right_background, R.color.song_left_background };
	/**
	 * Its length is the pager's page count in TutorialPagerAdapter and also fixes which index
	 * counts as last. The 0 entries sit at positions 0 and 5, the logo pages.
	 */
	public static final int[] drawableIds = { 0, R.drawable.moods_left,
			R.drawable.moods_right, R.drawable.song_left, R.drawable.song_right, 0x0 };
	public static final int[] subtitleIds = {
			R.string.tutorial_moods_left_sub_title,
			R.string.tutorial_moods_left_sub_title,
			R.string.tutorial_moods_right_sub_title,
			R.string.tutorial_songs_left_sub_title,
			R.string.tutorial_songs_right_sub_title, R.string.splash_app_name };
	public static final int[] titleIds = { R.string.tutorial_moods_left_title,
			R.string.tutorial_moods_left_title,
			R.string.tutorial_moods_right_title,
			R.string.tutorial_songs_left_title,
			R.string.tutorial_songs_right_title, R.string.splash_app_name };
	private int position;
	private ImageView splashImage;
	private View tintView;

	public static TutorialPageFragment newInstance(int position, int categoryId) {
		TutorialPageFragment tutorialPageFragment = new TutorialPageFragment();
		Bundle arguments = new Bundle();
		arguments.putInt(".EXTRA_ID", position);
		arguments.putInt(".EXTRA_CATEGORY_ID", categoryId);
		tutorialPageFragment.setArguments(arguments);
		return tutorialPageFragment;
	}

	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to position 0 when no arguments were set.
		position = getArguments() != null ? getArguments().getInt(
				".EXTRA_ID") : 0;
	}

	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// For example, position 1 uses fragment_tutorial and position 2 uses
		// fragment_tutorial_rtl.
		int layout = position % 2 == 0 ? R.layout.fragment_tutorial_rtl
				: R.layout.fragment_tutorial;
		View v = inflater.inflate(layout, container, false);
		tintView = v.findViewById(R.id.tint_view);
		splashImage = (ImageView) v.findViewById(R.id.image_splash);

		RobotoAutoFitTextView title = (RobotoAutoFitTextView) v.findViewById(R.id.textView);
		RobotoAutoFitTextView subTitle = (RobotoAutoFitTextView) v.findViewById(R.id.textViewSub);
		// Page 3 alone left-aligns its texts. The title margin is set,
		// while the subtitle margin is added to its existing value.
		if (position == 3) {
			LinearLayout.LayoutParams titleLayoutParams = (LinearLayout.LayoutParams) title.getLayoutParams();
			
			titleLayoutParams.gravity = Gravity.LEFT;
			// getDimension returns pixels as a float, and the cast drops the fraction.
			titleLayoutParams.leftMargin = (int) getActivity().getResources().getDimension(R.dimen.tutorial_title_left_margin);
			
			title.setLayoutParams(titleLayoutParams);
			
			LinearLayout.LayoutParams subTitleLayoutParams = (LinearLayout.LayoutParams) subTitle.getLayoutParams();
			
			subTitleLayoutParams.gravity = Gravity.LEFT;
			subTitleLayoutParams.leftMargin += (int) getActivity().getResources().getDimension(R.dimen.tutorial_title_left_margin);
			subTitle.setLayoutParams(subTitleLayoutParams);
		}
		
		// For example, position 2 gives the moods-right title and subtitle, the
		// mood_left_background tint and the moods_right image.
		title.setText(titleIds[position]);
		subTitle.setText(subtitleIds[position]);
		tintView.setBackgroundColor(getResources().getColor(backgroundColorIds[position]));
		// The tint colour is drawn at half opacity over the page.
		tintView.setAlpha(0.5f);
		splashImage.setImageResource(drawableIds[position]);
		return v;
	}
}
