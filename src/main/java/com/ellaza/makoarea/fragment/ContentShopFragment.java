/*
 * Builds a tabbed pager screen. onCreateView inflates the layout and then calls
 * initTabPageIncator, which finds the pager and tab strip in it, gives the pager a
 * TabpageIndicatorAdapter built from TITLE, and binds the strip to that pager.
 */
package com.ellaza.makoarea.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.makoarea.R;
import com.ellaza.makoarea.adapter.TabpageIndicatorAdapter;
import com.viewpagerindicator.TabPageIndicator;

/**
 * 首页商家分类fragment
 *
 */
public class ContentShopFragment extends Fragment {

	private static ContentShopFragment mFragment;
	
	private View view;

	private TabpageIndicatorAdapter mAdapter;

	private TabPageIndicator mPageIndicator;

	private ViewPager mViewPage;

	public ContentShopFragment() {
	}

	/**
	 * Titles passed to TabpageIndicatorAdapter together with the fragment manager.
	 */
	private static final String[] TITLE=new String[]{"11","22","3"};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.maco_shop, container, false);
		initTabPageIncator();
		return view;
	}
	
	/**
	 * Must run after view is inflated, because both lookups search that layout.
	 */
	private void initTabPageIncator() {
		mViewPage = (ViewPager) view.findViewById(R.id.vpgr_sort_content);
		mPageIndicator = (TabPageIndicator) view.findViewById(R.id.tpCtr_sort_title);
		mAdapter = new TabpageIndicatorAdapter (getFragmentManager(),TITLE, 2, null);
		mViewPage.setAdapter(mAdapter);
		// Bound after setAdapter so the indicator can read the pager's adapter when it builds its
		// tabs.
		mPageIndicator.setViewPager(mViewPage);
	}


}
