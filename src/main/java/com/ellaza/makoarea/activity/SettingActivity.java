/*
 * Shows the settings screen: the back button closes it, one row starts an update check through
 * UmengUpdateAgent, and three rows open the feedback, user agreement and about-us screens.
 * assignView binds each view and registers the activity as the one click listener, and onClick
 * tells the rows apart by the clicked view's id.
 */
package com.ellaza.makoarea.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.makoarea.R;
import com.umeng.update.UmengUpdateAgent;

/**
 * 设置页
 * 
 */
public class SettingActivity extends Activity implements View.OnClickListener {

    private ImageButton imgBtnBack;
    private TextView tvHeadreTitle;
    private TextView tvVersionUpdate;
    private TextView tvFeedBack;
    private TextView tvUserAgreement;
    private TextView tvAboutUs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maco_setting);
        assignView();
    }

    /**
     * Must run after setContentView in onCreate, because findViewById only finds views in the
     * inflated maco_setting layout. If an id were missing from that layout, the setOnClickListener
     * call that follows it would throw.
     */
    private void assignView() {
        imgBtnBack = (ImageButton) findViewById(R.id.imgBtn_back);
        imgBtnBack.setOnClickListener(this);

        tvHeadreTitle = (TextView) findViewById(R.id.tv_header);
        tvHeadreTitle.setText("设置");

        tvVersionUpdate = (TextView) findViewById(R.id.tv_version_update);
        tvVersionUpdate.setOnClickListener(this);

        tvFeedBack = (TextView) findViewById(R.id.tv_feedback);
        tvFeedBack.setOnClickListener(this);

        tvUserAgreement = (TextView) findViewById(R.id.tv_user_agreement);
        tvUserAgreement.setOnClickListener(this);

        tvAboutUs = (TextView) findViewById(R.id.tv_about_us);
        tvAboutUs.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All the registered views share this handler, so the view id is the only thing that
        // separates the rows. Any id not listed here reaches default and does nothing.
        switch (v.getId()) {
        case R.id.imgBtn_back:
            finish();
            break;
        case R.id.tv_version_update:
            Toast.makeText(this, "版本更新", Toast.LENGTH_SHORT).show();
            // forceUpdate is called on every tap. The toast only shows that the tap was received.
            UmengUpdateAgent.forceUpdate(this);
            break;
        case R.id.tv_feedback:
            // mIntent is declared in this case and reused by the later cases, because all the
            // cases of a switch share one scope.
            Intent mIntent = new Intent(this, FeedBackActivity.class);
            startActivity(mIntent);
            break;
        case R.id.tv_user_agreement:
            mIntent = new Intent(this, UserAgreementActivity.class);
            startActivity(mIntent);
            break;
        case R.id.tv_about_us:
            mIntent = new Intent(this, AboutUsActivity.class);
            startActivity(mIntent);
            break;
        default:
            break;
        }
    }
}
