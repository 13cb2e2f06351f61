/*
 * Final guide page. A tap anywhere on it records in the "userlogin" preferences that the app has
 * been used, then opens WelcomeActivity and closes the host activity.
 */
package com.ellaza.makoarea.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.makoarea.R;
import com.ellaza.makoarea.WelcomeActivity;

public class GuideThreeFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_guide_three, container, false);
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// isFristUse is set to false with commit, which writes synchronously before the
				// activity switch.
				SharedPreferences sharePre = 
		    			getActivity().getSharedPreferences("userlogin", Context.MODE_PRIVATE);
		    	SharedPreferences.Editor editor = sharePre.edit();
		    	editor.putBoolean("isFristUse", false);
		        editor.commit();
				
				Intent mIntent = new Intent(getActivity (),WelcomeActivity.class);
				startActivity(mIntent);
				// Finishing the host keeps back navigation from returning to the guide.
				getActivity().finish();
			}
		});
		return view;
	}

}
