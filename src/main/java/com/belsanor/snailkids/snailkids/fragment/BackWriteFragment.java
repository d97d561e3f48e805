package com.belsanor.snailkids.snailkids.fragment;

import com.belsanor.snailkids.snailkids.utils.AllChange;

/**
 * The write tab of BackTitleActivity: the videos of theme AllChange.write, page 1.
 */
public class BackWriteFragment extends BackCryFragment {

	@Override
	String theme() {
		return AllChange.write;
	}

	@Override
	int tab() {
		// Pairs AllChange.write with page 1. The sun tab uses page 2.
		return 1;
	}

	@Override
	String tag() {
		return "#成长手记";
	}
}
