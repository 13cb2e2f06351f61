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
	private Fragment GuideOneFragment,GuideTwoFragment,GuideThreeFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isFristUse();
		setContentView(R.layout.maco_activity);
		assignView();
		initFragmet();
	}
	
	private void assignView(){
		viewPager = (ViewPager)findViewById(R.id.viewpager_guide);
	}
	
	private void initFragmet(){
		fragmentList = new ArrayList<Fragment>();
		GuideOneFragment = new GuideOneFragment();
		GuideTwoFragment = new GuideTwoFragment();
		GuideThreeFragment = new GuideThreeFragment();
		fragmentList.add(GuideOneFragment);
		fragmentList.add(GuideTwoFragment);
		fragmentList.add(GuideThreeFragment);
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
	
	private void isFristUse(){
		SharedPreferences sharedPre = getSharedPreferences("userlogin",MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPre.edit();
		editor.putBoolean("isFristUse", false);
		editor.commit();
	}
	
	
}
