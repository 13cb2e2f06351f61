/*
 * Shows a grabbed voice order, passed in as a VoiceBean extra, and plays its recording. onCreate
 * fills the labels once from the bean. The play button builds a fresh MediaPlayer for the
 * recording URL, prepares it asynchronously and starts it from the prepared callback. The player
 * is the only shared state: each tap releases the previous player, and onDestroy releases the last
 * one.
 */
package com.ellaza.makoarea.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.makoarea.R;
import com.ellaza.makoarea.bean.URLList;
import com.ellaza.makoarea.bean.VoiceBean;
import com.ellaza.makoarea.utils.DateUtil;

/**
 * 语音订单详情（已被商家抢单）
 */
public class VoiceOrderDetailActivity extends Activity implements View.OnClickListener {
	private ImageButton imgBtnBack;
	private Button btnPlayVoice;
	private VoiceBean voiceBean;
	private MediaPlayer mediaPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maco_voice_order_detail);
		// This extra is required, because the labels below dereference it without a null check.
		voiceBean = getIntent().getParcelableExtra("voiceBean");
		imgBtnBack = (ImageButton) findViewById(R.id.imgBtn_back);
		imgBtnBack.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_header)).setText("语音订单详情");
		((TextView) findViewById(R.id.tv_shop_name)).setText(voiceBean.getUsername());
		((TextView) findViewById(R.id.tv_voice_text)).setText(voiceBean.getShop_name());
		((TextView) findViewById(R.id.tv_receiver)).setText(voiceBean.getReceiver());
		((TextView) findViewById(R.id.tv_receiver_phone)).setText(voiceBean.getTelphone());
		((TextView) findViewById(R.id.tv_receiver_address)).setText(voiceBean.getAddress());
		((TextView) findViewById(R.id.tv_price)).setText(TextUtils.isEmpty(voiceBean.getTotal_fee())
				? voiceBean.getPrice() : voiceBean.getTotal_fee());
		((TextView) findViewById(R.id.tv_order_time)).setText(DateUtil.secondToDate(voiceBean.getOrder_time()));
		btnPlayVoice = (Button) findViewById(R.id.btn_play_voice);
		btnPlayVoice.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtn_back:
			finish();
			break;
		case R.id.btn_play_voice:
			playVoice();
			break;
		default:
			break;
		}
	}

	private void playVoice() {
		// Releasing the old player first stops any earlier playback, so repeated taps never run
		// two players at once.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(VoiceOrderDetailActivity.this, "播放失败", Toast.LENGTH_SHORT).show();
				// Returning true marks the error as handled, so MediaPlayer does not go on to call
				// a completion listener.
				return true;
			}
		});
		try {
			mediaPlayer.setDataSource(URLList.qiniu_url + voiceBean.getYuyin());
			// The asynchronous prepare keeps buffering off the UI thread. Playback begins only in
			// onPrepared.
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			Toast.makeText(this, "播放失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			// The field is nulled so that no later call touches a released player.
			mediaPlayer = null;
		}
	}
}
