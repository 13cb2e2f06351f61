/*
 * Records a spoken order and turns it into recognized text plus an uploaded MP3, then collects a
 * delivery address and posts the order. Pressing the button starts recognition and releasing it
 * stops it. The final recognition result starts a chain of mHandler messages, each stage sending
 * the next: add a WAV header, convert to MP3 on a worker thread, fetch an upload token, upload to
 * Qiniu, open MyAddressActivity, and after it returns OK, post the order. Each stage stores fields
 * that later stages read, so the order is fixed. The location comes from the static positionData,
 * which positionHander fills.
 */
package com.ellaza.makoarea.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.ellaza.makoarea.R;
import com.ellaza.makoarea.activity.MyAddressActivity;
import com.ellaza.makoarea.bean.ShopSort;
import com.ellaza.makoarea.bean.URLList;
import com.ellaza.makoarea.bean.User;
import com.ellaza.makoarea.utils.GetUserInfoFromSharePre;
import com.ellaza.makoarea.utils.HttpUtil;
import com.ellaza.makoarea.utils.JsonParser;
import com.ellaza.makoarea.voice.JNIWavToMp3;
import com.ellaza.makoarea.voice.Mp3EncodeClient;
import com.ellaza.makoarea.voice.Settings;
import com.ellaza.makoarea.voice.WavWriter;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ContentOrderVoiceFragment extends Fragment implements View.OnClickListener,RecognizerListener {
	/**
	 * Message codes dispatched by mHandler. Each stage of the order chain ends by sending the code
	 * of the next stage.
	 */
	private final int EVENT_PLAY_OVER = 0x100;
	private final int GET_TOKEN = EVENT_PLAY_OVER + 1;
	private final int mp3EncodeClient_START = EVENT_PLAY_OVER + 2;
	private final int mp3EncodeClient_STOP = EVENT_PLAY_OVER + 3;
	private final int mIat_START = EVENT_PLAY_OVER + 4;
	private final int mIat_STOP = EVENT_PLAY_OVER + 5;
	private final int PcmToWav = EVENT_PLAY_OVER + 6;
	private final int WavToMp3 = EVENT_PLAY_OVER + 7;
	private final int SEND_QINIU = EVENT_PLAY_OVER + 8;
	/**
	 * Request code passed to startActivityForResult and matched again in onActivityResult.
	 */
	private final int MY_ADDRESS_REQUEST_CODE = EVENT_PLAY_OVER + 16;
	private final int GET_RECEIVER_ADDRESS = EVENT_PLAY_OVER + 16;
	private final int SEND_VOICEORDER_TO_SERVER = EVENT_PLAY_OVER + 17;
	private ImageButton imgBtnVoice;
	private Mp3EncodeClient mp3EncodeClient;
	private ShopSort shopSort;

	public ContentOrderVoiceFragment() {
		super();
	}

	@SuppressLint("ValidFragment")
	public ContentOrderVoiceFragment(ShopSort shopSort) {
		super();
		this.shopSort = shopSort;
		Bundle args = new Bundle();
		args.putSerializable("shopSort", shopSort);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =inflater.inflate(R.layout.maco_order_voice, null);
		shopSort = (ShopSort) getArguments().getSerializable("shopSort");
		// 创建语音配置对象
		SpeechUtility.createUtility(getActivity(), "appid=YOUR_IFLYTEK_APPID");
		initView(view);

		return view;
	}

	private void initView(View view) {
		imgBtnVoice=(ImageButton) view.findViewById(R.id.imgBtn_voice);
		mp3EncodeClient=new Mp3EncodeClient();
		imgBtnVoice.setOnClickListener(this);

		// 语音转换
		initVoice();
		// 判断sd卡是否存在
		if (Environment.getExternalStorageState().equals(

				Environment.MEDIA_MOUNTED)) {
			// mkdir creates only the last directory level, and failure is not reported.
			File yzsPath = new File(Settings.recordingPath);
			if (!yzsPath.isDirectory()) {
				yzsPath.mkdir();
			}
		} else {
			Toast.makeText(getActivity(), "sdcard error!", Toast.LENGTH_SHORT)
					.show();
		}
		// Press sends mIat_START and release sends mIat_STOP. Other actions, such as cancel, send
		// nothing. Returning false lets onClick still fire.
		imgBtnVoice.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Log.i("info", "-------start----");
					mHandler.sendEmptyMessage(mIat_START);

					break;
				case MotionEvent.ACTION_UP:
					Log.i("info", "------stop---");
					mHandler.sendEmptyMessage(mIat_STOP);
					break;
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtn_voice:
			Log.i("info", "voice----");
			break;

		default:
			break;
		}

	}

	// 语音
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	SpeechRecognizer mIat;
	private AlertDialog.Builder builder;
	/**
	 * The recognizer saves the captured audio to /iflytek/yyt.wav. addWavHeader and wavToMp3 later
	 * read that same file.
	 */
	private void initVoice() {
		// 创建语音识别对象
		mIat = SpeechRecognizer.createRecognizer(getActivity(), null);
		// 设置语音识别参数 语音格式
		mIat.setParameter("domain", "iat");// 用于设置语音识别引擎
		mIat.setParameter("language", "zh_cn");// 语言设置；
		mIat.setParameter("accent", "mandarin ");// 设置普通话
		mIat.setParameter("asr_ptt", "0");// 设置标点符号：0无标点；1有标点
		mIat.setParameter("asr_audio_path",
				Environment.getExternalStorageDirectory() + "/iflytek/yyt.wav");// 音频保存路径
	}


	private Dialog mDialog;
	private ImageView imgViewVoiceDialog;
	@Override
	public void onBeginOfSpeech() {
		Log.i("info", "-------begin---");
		builder = new AlertDialog.Builder(getActivity());
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.voice_dialog, null);
		imgViewVoiceDialog = (ImageView) view
				.findViewById(R.id.imgView_voice_dialog);
		builder.setView(view);
		mDialog = builder.create();
		mDialog.show();

	}

	@Override
	public void onEndOfSpeech() {
		Log.i("info", "------end-------");
			mDialog.dismiss();

	}

	@Override
	public void onError(SpeechError error) {
		// On error, only a toast is shown and the dialog dismissed; the upload chain never starts.
		Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_SHORT)
				.show();
		Log.i("info", "-----error----" + error);
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	@Override
	public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

	}

	private String shopName;
	@Override
	public void onResult(RecognizerResult result, boolean isLast) {
		// Partial results may arrive several times. Each is stored under its "sn" in an
		// insertion-ordered map. shopName is first set from this result's words alone, then
		// replaced by all stored texts joined in order, so "ab" then "c" gives "abc".
		mDialog.dismiss();
		Log.i("info", "----onResult-----"+result.getResultString());
		String sn = null;
		ArrayList<String> iatResultList = new ArrayList<String>();
		if (null != result) {
			// 将Json结果解析为中文字符串
			String text = JsonParser.parseIatResult(result.getResultString());

			StringBuffer sb = new StringBuffer();
			JSONObject jsonObjResult;
			try {
				jsonObjResult = new JSONObject(result.getResultString());
				// 读取json结果中的sn字段
				sn = jsonObjResult.optString("sn");

				// Takes the first candidate word ("cw"[0].w) of every "ws" entry.
				JSONArray jsonArrResult = jsonObjResult.optJSONArray("ws");
				for (int i = 0; i < jsonArrResult.length(); i++) {
					// 获取ws级字段
					sb.append(jsonArrResult.optJSONObject(i)
							.optJSONArray("cw").optJSONObject(0)
							.optString("w"));
				}
				shopName=sb.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 往集合里添加数据，key是sn value就是解析结果
			this.mIatResults.put(sn, text);

			StringBuffer resultBuffer = new StringBuffer();
			for (String key : mIatResults.keySet()) {
				resultBuffer.append(mIatResults.get(key));
			}
			shopName = resultBuffer.toString();
		}

		// Only the final result moves on to the audio stage.
		if (isLast) {
			Log.i("info", "---step1--把pcm转为wav");
			mHandler.sendEmptyMessage(PcmToWav);
		}
	}

	@Override
	public void onVolumeChanged(int volume, byte[] data) {
		Log.i("info", volume + "----onVolumeChanged---" + data);
		// Volume events can arrive after the fragment is detached, when getResources would not be
		// usable.
		if (getActivity() == null) {
			return;
		}
		// Volume 0 to 30 is split into five bands of six; for example, 14 shows voice_3. Values
		// outside that range leave the image unchanged.
		if (volume >= 0 && volume < 6) {
			imgViewVoiceDialog.setImageDrawable(getResources().getDrawable(
					R.drawable.voice_1));

		} else if (volume >= 6 && volume < 12) {
			imgViewVoiceDialog.setImageDrawable(getResources().getDrawable(
					R.drawable.voice_2));
		} else if (volume >= 12 && volume < 18) {
			imgViewVoiceDialog.setImageDrawable(getResources().getDrawable(
					R.drawable.voice_3));
		} else if (volume >= 18 && volume < 24) {
			imgViewVoiceDialog.setImageDrawable(getResources().getDrawable(
					R.drawable.voice_4));
		} else if (volume >= 24 && volume <= 30) {
			imgViewVoiceDialog.setImageDrawable(getResources().getDrawable(
					R.drawable.voice_5));
		}

	}


	private Thread mThread = null;
	/*
	 * 给pcm添加wav头部
	 */
	private void addWavHeader() {
		// The same file the recognizer wrote through asr_audio_path. A header for 16000 Hz audio
		// is written into it. If an IOException occurs, the chain stops here.
		File pcmfile=new File(Environment.getExternalStorageDirectory()+ "/iflytek/yyt.wav");

		try {
			WavWriter myWavWriter=new WavWriter(pcmfile, 16000);
			myWavWriter.writeHeader();
			myWavWriter.close();
			Log.i("info", "---step2--把wav转为mp3");
			mHandler.sendEmptyMessage(WavToMp3);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	private String voiceDuration;
	private void wavToMp3() {
		final String wavFile= Environment.getExternalStorageDirectory()+ "/iflytek/yyt.wav";
		// The duration is read from the WAV before conversion and rounded up to whole seconds.
		voiceDuration=getVoiceDuration(wavFile);
		final String mp3File=Environment.getExternalStorageDirectory()+ "/iflytek/yyt.mp3";
		final JNIWavToMp3 wavToMp3=new JNIWavToMp3();
		// Conversion runs on a worker thread. Posting GET_TOKEN afterwards moves the next step
		// back onto mHandler's thread.
		new Thread(){
			public void run() {
				wavToMp3.convertmp3(wavFile, mp3File);
				Log.i("info", "---step3--获取收获地址");
				mHandler.sendEmptyMessage(GET_TOKEN);
			};
		}.start();


	}

	/*
	 * 获取地址成功
	 */
	private String name;
	private String phone;
	private String strAddress;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// MyAddressActivity returns name, phone and address as extras. If it returns without OK, a
		// toast is shown and the order is dropped.
		switch (requestCode) {
		case MY_ADDRESS_REQUEST_CODE:

			if (resultCode == Activity.RESULT_OK) {
				name = data.getStringExtra("name");
				phone = data.getStringExtra("phone");
				strAddress = data.getStringExtra("address");
				Log.i("info", "---step6--发送给服务器");
				mHandler.sendEmptyMessage(SEND_VOICEORDER_TO_SERVER);
			} else {
				Toast.makeText(getActivity(), "请重新下单并选择收货地址",Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	/*
	 * 从服务器获取七牛token
	 */
	private String token;
	/**
	 * The response's "data" field becomes the upload token. On failure, only a log entry is
	 * written, and the chain stops.
	 */
	private void getServerToken(String url) {
		HttpUtil.post(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				Log.i("info", "---token-----" + response);
				token = response.optString("data");
				Log.i("info", "---step5--发送给qiniu");
				mHandler.sendEmptyMessage(SEND_QINIU);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Log.i("info", responseString + "-----onFailure--------"
						+ throwable);
			}
		});
	}

	private String voiceKey;
	private void uploadVoiceFileToQiNiuServer() {
		UploadManager uploadManager = new UploadManager();
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/iflytek/yyt.mp3");
		SimpleDateFormat df=new SimpleDateFormat("yyyyMMddHHmmss");
		String date=df.format(new Date());

		// The key is a yyyyMMddHHmmss timestamp followed by a random integer below 1000000; a
		// random value of 0.4271 adds 427100.
		String key=date+(int) (Math.random()*1000000)+".mp3";
		uploadManager.put(file, key, token, new UpCompletionHandler() {

			@Override
			public void complete(String uploadedKey, ResponseInfo info,
					JSONObject response) {
				// The upload can finish after the fragment is detached, and then nothing more is
				// done.
				if (getActivity() == null) {
					return;
				}
				if (!info.isOK()) {
					Toast.makeText(getActivity(), "网络异常，稍后再试", Toast.LENGTH_SHORT).show();
					return;
				}
				Log.i("info", "---qiniu  -----success---" + response);
				// The stored key is later sent to the order endpoint as "yuyin".
				voiceKey = response.optString("key");
				mHandler.sendEmptyMessage(GET_RECEIVER_ADDRESS);
				Log.i("info", "---step5--获取地址");
			}
		}, null);
	}
	
	private String getVoiceDuration(String path){
		String timelong="";
		MediaPlayer player = new MediaPlayer();  
		
		try {
			player.setDataSource(path);
			player.prepare();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer player) {
				int size=player.getDuration();
				String s = size/1000+"''";
			}
		});
		// getDuration gives milliseconds, and ceil rounds up, so 2300 ms becomes "3".
		timelong = String.valueOf((int) Math.ceil(player.getDuration() / 1000.0));
		player.stop();
		player.release();
		
		return timelong;
	}

	private byte[] data = null;
	/**
	 * Static and filled only by positionHander; it stays null until the first location fix
	 * arrives.
	 */
	private static Bundle positionData;
	/*
	 * 发送语音订单到服务器
	 */
	private void sendVoiceOrderToServer() {
		// Without a fix, the order is not sent, and the user must record again.
		if (positionData == null) {
			Toast.makeText(getActivity(), "正在定位，请稍后重新下单", Toast.LENGTH_SHORT).show();
			return;
		}
		User user = GetUserInfoFromSharePre.getUserInfoFromSharePre(getActivity());
		RequestParams params = new RequestParams();
		params.put("id", user.getId());
		params.put("token", user.getToken());
		// The category comes from shopSort. Every other field was filled by an earlier stage of
		// the chain.
		params.put("type", shopSort.getId());
		params.put("latitude", positionData.get("latitude"));
		params.put("longitude", positionData.get("longitude"));
		params.put("receiver", name);
		params.put("telphone", phone);
		params.put("address", strAddress);
		params.put("yuyin", voiceKey);
		params.put("shop_name", shopName);
		params.put("duration", voiceDuration);
		HttpUtil.post(URLList.voice_order, params,new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.i("info", "--order----success---" + response);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Log.i("info", throwable + "-------failure---" + responseString);
			}
		});
	}


	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case EVENT_PLAY_OVER:
				mThread = null;
				break;
			case mp3EncodeClient_START:
				mp3EncodeClient.start();
				break;
			case mp3EncodeClient_STOP:
				mp3EncodeClient.stop();
				break;
			// Clears the previous recording's texts so that new results are not appended to them.
			case mIat_START:
				mIatResults.clear();
				mIat.startListening(ContentOrderVoiceFragment.this);
				break;
			case mIat_STOP:

				mIat.stopListening();
				break;

			case GET_TOKEN:
				getServerToken(URLList.getToken);
				break;
			case PcmToWav:
				addWavHeader();
				break;
			case WavToMp3:
				wavToMp3();
				break;
			case SEND_QINIU:
				uploadVoiceFileToQiNiuServer();
				break;
			case GET_RECEIVER_ADDRESS:
				// Skipped once detached, because startActivityForResult needs an attached
				// fragment.
				if (getActivity() == null) {
					break;
				}
				Intent mIntent = new Intent(getActivity(),MyAddressActivity.class);
				mIntent.putExtra("flag", "voice");
				startActivityForResult(mIntent, MY_ADDRESS_REQUEST_CODE);
				break;
			case SEND_VOICEORDER_TO_SERVER:
				sendVoiceOrderToServer();
				break;
			}
		};
	};
	/**
	 * Static, so ContentOrderFragment can reach it without a reference to any instance.
	 */
	public static Handler positionHander = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case POSITION_INFO:
				positionData=msg.getData();
				break;
			}
		};
	};
	/**
	 * Read only by positionHander, so it never competes with mHandler's codes.
	 */
	public static final int POSITION_INFO = 0x109;
}
