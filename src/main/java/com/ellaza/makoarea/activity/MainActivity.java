/*
 * Main screen: a sliding personal menu, plus a home fragment and an order fragment switched by two
 * radio buttons. onCreate wires every view and fills the menu header from the user saved in
 * preferences. It then clicks the home button so that home is shown and orders hidden, and finally
 * requests an update check from UmengUpdateAgent. One onClick handles every control, opening other
 * screens or the QR scanner, whose result returns through onActivityResult.
 */
package com.ellaza.makoarea.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.makoarea.MyApplication;
import com.ellaza.makoarea.R;
import com.ellaza.makoarea.bean.User;
import com.ellaza.makoarea.utils.GetUserInfoFromSharePre;
import com.ellaza.makoarea.view.MySlidingMenu;
import com.ellaza.makoarea.view.RoundImageView;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.update.UmengUpdateAgent;
import com.zxing.activity.CaptureActivity;

public class MainActivity extends FragmentActivity implements View.OnClickListener{
	private ImageButton imgBtnScan;
	private ImageView imgViewSearchShop;
	private LinearLayout linLayoutMyOrder,linLayoutMyAddress,linLayoutBillDetails,llMessageCenter;
	private RoundImageView roundImgViewPersonHeaderImage;
	private RoundImageView imgBtnPersonMenu;
	private TextView tvPersonName,tvPoints;
	private Button btnExit,btnSetting;
	public MySlidingMenu mSlgMenu;
	private RadioButton rdoBtnIndex,rdoBtnOrder;
	private Fragment[] mFragments;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maco_index);
		MyApplication.getInstance().addActivity(this);
		initView();
		initPersonData();
		initContent();
		UmengUpdateAgent.update(this);
	}

	private void initView() {
		imgViewSearchShop = (ImageView) findViewById(R.id.imgView_search);
		imgViewSearchShop.setOnClickListener(this);
		roundImgViewPersonHeaderImage = (RoundImageView) findViewById(R.id.roundImg_person_headimg);
		roundImgViewPersonHeaderImage.setOnClickListener(this);
		tvPersonName = (TextView) findViewById(R.id.tv_personname);
		tvPoints = (TextView)  findViewById(R.id.tv_points);
		rdoBtnIndex = (RadioButton) findViewById(R.id.rdoBtn_index);
		rdoBtnIndex.setOnClickListener(this);
		rdoBtnOrder = (RadioButton) findViewById(R.id.rdoBtn_order);
		rdoBtnOrder.setOnClickListener(this);
		
		mSlgMenu = (MySlidingMenu) findViewById(R.id.slgMenu_personMenu);
		// With filtering off, touches reach the menu even when another window covers it.
		mSlgMenu.setFilterTouchesWhenObscured(false);
		imgBtnPersonMenu = (RoundImageView) findViewById(R.id.imgBtn_personMenu);
		imgBtnPersonMenu.setOnClickListener(this);
		imgBtnScan = (ImageButton) findViewById(R.id.imgBtn_scan);
		imgBtnScan.setOnClickListener(this);
		linLayoutMyOrder = (LinearLayout) findViewById(R.id.linLayout_my_order);
		linLayoutMyOrder.setOnClickListener(this);
		linLayoutMyAddress = (LinearLayout) findViewById(R.id.linLayout_my_address);
		linLayoutMyAddress.setOnClickListener(this);
		linLayoutBillDetails = (LinearLayout) findViewById(R.id.linLayout_bill_details);
		linLayoutBillDetails.setOnClickListener(this);
		llMessageCenter = (LinearLayout) findViewById(R.id.ll_message_center);
		llMessageCenter.setOnClickListener(this);
		// Both fragments come from the layout by id. Index 0 is the home page and index 1 the
		// order page, matching the radio-button cases.
		mFragments = new Fragment[2];
        mFragments[0] = getSupportFragmentManager().findFragmentById(R.id.farment_main);
        mFragments[1] = getSupportFragmentManager().findFragmentById(R.id.farment_order);
        
        btnSetting = (Button) findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(this);
        btnExit = (Button) findViewById(R.id.btn_exit);
        btnExit.setOnClickListener(this);
	}
	
	private void initPersonData(){
		User user = GetUserInfoFromSharePre.getUserInfoFromSharePre(this);
		BitmapUtils utils = new BitmapUtils(this);
		// The stored head-image name is appended to a fixed image host, and BitmapUtils loads it
		// into both the menu avatar and the top-bar button.
		utils.display(roundImgViewPersonHeaderImage, "http://images.example/"+user.getHeadImg());
		utils.display(imgBtnPersonMenu, "http://images.example/"+user.getHeadImg());
		tvPersonName.setText(user.getUsername());
		tvPoints.setText(user.getPoints());
	}
	
	/**
	 * performClick runs onClick for rdoBtn_index, so the starting fragment state comes from the
	 * same code as a user tap.
	 */
	private void initContent(){
		rdoBtnIndex.performClick();
	}
	
	
	@Override
	public void onClick(View v) {
		// One Intent is built for every click; only the cases that start an activity set its
		// class.
		Intent mIntent = new Intent();
		switch(v.getId()){
		case R.id.imgBtn_personMenu:
			mSlgMenu.toggle();
			break;
		case R.id.rdoBtn_index:
			getSupportFragmentManager().beginTransaction().show(mFragments[0])
			  .hide(mFragments[1]).commit();
			break;
		case R.id.rdoBtn_order:
			getSupportFragmentManager().beginTransaction().show(mFragments[1])
			.hide(mFragments[0]).commit();
			break;
		case R.id.btn_exit:
			// Exit goes through MyApplication and is given this activity, not finish.
			MyApplication.getInstance().exit(this);
			break;
		case R.id.imgView_search:
			startActivity(new Intent(this,SearchShopListActivity.class));
			break;
		case R.id.imgBtn_scan:
			mIntent.setClass(this, CaptureActivity.class);
			// Request code 0 identifies the scan, which onActivityResult checks.
			startActivityForResult(mIntent, 0);
			break;
		case R.id.roundImg_person_headimg:
			mIntent.setClass(this, PersonActivity.class);
			startActivity(mIntent);
			break;
		case R.id.linLayout_my_order:
			mIntent.setClass(this, MyOrderListActivity.class);
			startActivity(mIntent);
			break;
		case R.id.linLayout_my_address:
			mIntent.setClass(this, MyAddressActivity.class);
			startActivity(mIntent);
			break;
		case R.id.linLayout_bill_details:
			mIntent.setClass(this,BillDetailsActivity.class);
			startActivity(mIntent);
			break;
		case R.id.ll_message_center:
			mIntent.setClass(this,MessageCenterActivity.class);
			startActivity(mIntent);
			break;
		case R.id.btn_setting:
			mIntent.setClass(this,SettingActivity.class);
			startActivity(mIntent);
			break;
		}
		
	}

	
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful scan is read. The scanned text is taken from the extra named result
		// and shown as a toast.
		if (requestCode == 0 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String strResult = bundle.getString("result");
          
            Toast.makeText(this, strResult, Toast.LENGTH_SHORT).show();
          
        }
		
	}
}
