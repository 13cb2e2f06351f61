/*
 * Shows the first-run guide as three fragments in a ViewPager, and records that the app has been
 * used. The flag is written to the "userlogin" preferences before the layout is set, so leaving
 * the guide at any point still counts as a first use. A click on the pager opens WelcomeActivity.
 */
package com.ellaza.makoarea.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ellaza.makoarea.R;
import com.ellaza.makoarea.WelcomeActivity;
import com.ellaza.makoarea.adapter.GuideAdapter;
import com.ellaza.makoarea.fragment.GuideOneFragment;
import com.ellaza.makoarea.fragment.GuideThreeFragment;
import com.ellaza.makoarea.fragment.GuideTwoFragment;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends FragmentActivity{
	private ViewPager viewPager;
	private List<Fragment> fragmentList;
	private GuideAdapter mAdapter;
	private Fragment guideOneFragment,guideTwoFragment,guideThreeFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		saveNotFirstUse();
		setContentView(R.layout.maco_activity);
		assignView();
		initFragmet();
	}
	
	private void assignView(){
		viewPager = (ViewPager)findViewById(R.id.viewpager_guide);
	}
	
	private void initFragmet(){
		fragmentList = new ArrayList<Fragment>();
		guideOneFragment = new GuideOneFragment();
		guideTwoFragment = new GuideTwoFragment();
		guideThreeFragment = new GuideThreeFragment();
		fragmentList.add(guideOneFragment);
		fragmentList.add(guideTwoFragment);
		fragmentList.add(guideThreeFragment);
		// The fragments were added in display order (one, two, three), and the list goes to
		// GuideAdapter together with the support fragment manager.
		mAdapter = new GuideAdapter(getSupportFragmentManager(), fragmentList);
		viewPager.setAdapter(mAdapter);
		viewPager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(GuideActivity.this,WelcomeActivity.class);
				startActivity(mIntent);
			}
		});
	}
	
	/**
	 * commit writes synchronously before onCreate continues. Any code that reads this flag must
	 * use the same key spelling, isFristUse.
	 */
	private void saveNotFirstUse(){
		SharedPreferences sharedPre = getSharedPreferences("userlogin",MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putBoolean("isFristUse", false);
		editor.commit();
	}
	
	
}
