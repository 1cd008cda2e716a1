/*
 * The pager adapter uses this fragment for the first and last positions. Position 0 shows the
 * splash view with no click handling. Any other position shows the get-started view, and taps on
 * the whole page or on the get-started text go to LogoGetStartedClickListener. The text itself is
 * visible only at the last position, drawableIds.length - 1.
 */
package com.jaldelor.android.tutorial;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldelor.android.R;
import com.jaldelor.android.views.RobotoTextView;

public final class TutorialLogoFragment extends Fragment {

	View.OnClickListener clickListener = new LogoGetStartedClickListener(this);
	private int position;

	public static TutorialLogoFragment newInstance(int position, int categoryId) {
		TutorialLogoFragment fragment = new TutorialLogoFragment();
		Bundle arguments = new Bundle();
		arguments.putInt(".EXTRA_ID", position);
		// The category id is stored in the arguments but not read in this class.
		arguments.putInt(".EXTRA_CATEGORY_ID", categoryId);
		fragment.setArguments(arguments);
		return fragment;
	}

	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to position 0, the splash view, when no arguments were set.
		position = getArguments() != null ? getArguments().getInt(
				".EXTRA_ID") : 0;
	}

	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_tutorial_logo, container, false);
		
		RobotoTextView textViewGetStarted = (RobotoTextView) rootView.findViewById(R.id.textViewGetStarted);
		// With six drawableIds, the text is visible only at position 5.
		textViewGetStarted.setVisibility(position == TutorialPageFragment.drawableIds.length - 1 ? View.VISIBLE : View.GONE);
		textViewGetStarted.setOnClickListener(clickListener);

		View splashView = rootView.findViewById(R.id.viewSplash);
		View getStartedView = rootView.findViewById(R.id.viewGetStarted);
		
		if (position == 0) {
			splashView.setVisibility(View.VISIBLE);
			getStartedView.setVisibility(View.GONE);
			
			// Clears any click listener so taps on the splash page do nothing.
			rootView.setOnClickListener(null);
		} else {
			splashView.setVisibility(View.GONE);
			getStartedView.setVisibility(View.VISIBLE);

			rootView.setOnClickListener(clickListener);
		}
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
}
