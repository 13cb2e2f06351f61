/*
 * Hosts the order list screen as three tabs for in-progress, completed and cancelled orders, each
 * a fragment swapped into one container. initView wires the back button, a header button that
 * opens the voice-order list, and the three radio buttons. It then simulates a tap on the
 * in-progress button so that onClick loads the first fragment.
 */
package com.ellaza.makoarea.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.ellaza.makoarea.MyApplication;
import com.ellaza.makoarea.R;
import com.ellaza.makoarea.fragment.MyOrderCancelFragment;
import com.ellaza.makoarea.fragment.MyOrderDoingFragment;
import com.ellaza.makoarea.fragment.MyOrderEndingFragment;

/**
 * 我的订单界面,group
 * 
 * */
public class MyOrderListActivity extends FragmentActivity implements View.OnClickListener {

	private ImageButton imgBtnBack;
	private RadioButton rdoBtnDoing, rdoBtnEnding, rdoBtnCancel; //进行中，已完成，取消
	/**
	 * Holds only the most recently shown fragment; each tab tap creates a new instance instead of
	 * reusing an earlier one.
	 */
	private Fragment mFragment;//碎片
	private Button  btnVoiceOrder;//语音下单

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maco_myorder_header);
		MyApplication.getInstance().addActivity(this);
		initView();
	}

	/**
	 * ********初始化数据*************
	 */
	private void initView() {
		imgBtnBack = (ImageButton) findViewById(R.id.imgBtn_back);
		imgBtnBack.setOnClickListener(this);
		btnVoiceOrder = (Button) findViewById(R.id.btn_right);
		btnVoiceOrder.setText("语音订单");
		btnVoiceOrder.setOnClickListener(this);
		rdoBtnDoing = (RadioButton) findViewById(R.id.rdoBtn_myorder_doing);
		rdoBtnDoing.setOnClickListener(this);
		rdoBtnEnding = (RadioButton) findViewById(R.id.rdoBtn_myorder_ending);
		rdoBtnEnding.setOnClickListener(this);
		rdoBtnCancel = (RadioButton) findViewById(R.id.rdoBtn_myorder_cancel);
		rdoBtnCancel.setOnClickListener(this);
		// 默认显示进行中的fragment
		rdoBtnDoing.performClick();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtn_back:
			finish();
			break;
		case R.id.btn_right://点击进入语音订单
			Intent mIntent = new Intent(this, VoiceOrderListActivity.class);
			startActivity(mIntent);
			break;
		case R.id.rdoBtn_myorder_doing:
			mFragment = MyOrderDoingFragment.newInstance();
			// replace drops whatever fragment is already in the container, so tapping the same tab
			// again rebuilds it from scratch. The transaction is not added to the back stack, so
			// Back closes the activity instead of returning to the previous tab.
			getSupportFragmentManager().beginTransaction().replace(R.id.fragLayout_container, mFragment).commit();
			break;
		case R.id.rdoBtn_myorder_ending:
			mFragment = MyOrderEndingFragment.newInstance();
			getSupportFragmentManager().beginTransaction().replace(R.id.fragLayout_container, mFragment).commit();
			break;
		case R.id.rdoBtn_myorder_cancel:
			mFragment = MyOrderCancelFragment.newInstance();
			getSupportFragmentManager().beginTransaction().replace(R.id.fragLayout_container, mFragment).commit();
			break;

			
		default:
			break;
		}
	}

}
