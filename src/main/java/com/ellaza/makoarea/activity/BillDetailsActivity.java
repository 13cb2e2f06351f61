/*
 * Bill details screen with two tabs. Clicking a radio button swaps the matching fragment into
 * fragLayout_container, and the "in progress" tab is chosen at start by simulating a click on it.
 */
package com.ellaza.makoarea.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ellaza.makoarea.MyApplication;
import com.ellaza.makoarea.R;
import com.ellaza.makoarea.fragment.BillDoingDetailsFragment;
import com.ellaza.makoarea.fragment.BillEndDetailsFragment;

/**
 * 账单明细：进行中、已完成
 */
public class BillDetailsActivity extends FragmentActivity implements View.OnClickListener {
	private ImageButton imgBtnBack;
	private TextView tvHeader;
	private RadioButton rdoBtnDoing, rdoBtnEnding; //进行中，已完成
	/**
	 * Holds the fragment most recently placed in the container; each tab click replaces it.
	 */
	private Fragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maco_bill_details);
		MyApplication.getInstance().addActivity(this);
		imgBtnBack = (ImageButton) findViewById(R.id.imgBtn_back);
		imgBtnBack.setOnClickListener(this);
		tvHeader = (TextView) findViewById(R.id.tv_header);
		tvHeader.setText("账单明细");
		rdoBtnDoing = (RadioButton) findViewById(R.id.rdoBtn_myorder_doing);
		rdoBtnDoing.setOnClickListener(this);
		rdoBtnEnding = (RadioButton) findViewById(R.id.rdoBtn_myorder_ending);
		rdoBtnEnding.setOnClickListener(this);
		// 默认显示进行中的fragment
		rdoBtnDoing.performClick();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtn_back:
			finish();
			break;
		case R.id.rdoBtn_myorder_doing:
			// Every tap makes a new fragment, so tapping the tab that is already checked reloads
			// it. replace, rather than add, also removes any fragment the system restored into the
			// container after recreation, so the views never stack.
			mFragment = new BillDoingDetailsFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.fragLayout_container, mFragment).commit();
			break;
		case R.id.rdoBtn_myorder_ending:
			mFragment = new BillEndDetailsFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.fragLayout_container, mFragment).commit();
			break;
		default:
			break;
		}
	}
}
