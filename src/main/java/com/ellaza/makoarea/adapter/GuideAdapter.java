/*
 * Serves a fixed list of fragments to a pager through FragmentPagerAdapter, with page N being list
 * element N. The list is kept by reference, so the page count follows whatever the caller does to
 * that list.
 */
package com.ellaza.makoarea.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 引导页适配器
 */
public class GuideAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragmentList;

	public GuideAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}
}
