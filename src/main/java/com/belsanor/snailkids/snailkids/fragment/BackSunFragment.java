package com.belsanor.snailkids.snailkids.fragment;

import com.belsanor.snailkids.snailkids.utils.AllChange;

/**
 * The sun tab of BackTitleActivity: the videos of theme AllChange.sun, page 2.
 */
public class BackSunFragment extends BackCryFragment {

	@Override
	String theme() {
		return AllChange.sun;
	}

	@Override
	int tab() {
		// Pairs AllChange.sun with page 2. The write tab uses page 1.
		return 2;
	}

	@Override
	String tag() {
		return "#阳光童年";
	}
}
