/*
 * Fragment that only inflates the maco_guide_two layout, keeping no state.
 */
package com.ellaza.makoarea.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.makoarea.R;

/**
 * 引导页二
 */
public class GuideTwoFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view itself.
		return inflater.inflate(R.layout.maco_guide_two, container, false);
	}
}
