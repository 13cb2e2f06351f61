/*
 * Lets the user write a text comment and give three star ratings for an order, then posts them to
 * the server. Pressing submit first runs isCommentContentMissing, which both checks the text and
 * converts the ratings into desc, speed and attitude. submitCommentToServer then reads those
 * fields together with the "order" and "enterpress" parcelables that the launching Intent must
 * carry. Codes "1" and "2" show the server's message and close the screen, and "100" calls
 * forceExit.
 */
package com.ellaza.makoarea.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.makoarea.MyApplication;
import com.ellaza.makoarea.R;
import com.ellaza.makoarea.bean.OrderDataBean;
import com.ellaza.makoarea.bean.OrderEnterpressBean;
import com.ellaza.makoarea.bean.URLList;
import com.ellaza.makoarea.bean.User;
import com.ellaza.makoarea.utils.GetUserInfoFromSharePre;
import com.ellaza.makoarea.utils.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class OrderCommentActivity extends Activity implements View.OnClickListener {
	private EditText etCommentContent;		//评论内容
	private RatingBar rbDesc,rbSpeed,rbAttitude;
	private Button btnSubmitComment;
	private TextView tvHeadetTitle;
	private ImageButton imgBtnBack;
	
	/**
	 * Rating strings set by isCommentContentMissing. They stay null until a submit with non-empty
	 * text, so they must be computed before submitCommentToServer runs.
	 */
	private String desc,speed,attitude;
	
	private void assignViews()
	{
		imgBtnBack=(ImageButton) findViewById(R.id.imgBtn_back);
		imgBtnBack.setOnClickListener(this);
		tvHeadetTitle=(TextView) findViewById(R.id.tv_header);
		tvHeadetTitle.setText("评论");
		etCommentContent=(EditText) findViewById(R.id.et_comment_content);
	
		rbDesc=(RatingBar) findViewById(R.id.rb_desc);
		rbAttitude=(RatingBar) findViewById(R.id.rb_attribute);
		rbSpeed=(RatingBar) findViewById(R.id.rb_speed);
		btnSubmitComment=(Button) findViewById(R.id.btn_submit_comment);
		btnSubmitComment.setOnClickListener(this);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maco_order_comment);
		assignViews();
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgBtn_back:
			finish();
			break;

		case R.id.btn_submit_comment:
			// Submission happens only when the check returns false, which is also the only path
			// that fills desc, speed and attitude.
			if(!isCommentContentMissing())
			{
					submitCommentToServer();
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns true with a toast when the trimmed text is empty, so whitespace-only text counts as
	 * missing. Otherwise it converts each rating and returns false.
	 */
	private boolean isCommentContentMissing()
	{
		boolean flag=true;
		if(!TextUtils.isEmpty(etCommentContent.getText().toString().trim()))
		{
			
			//1、评论不为空
			//2、将星级打分转为0-1一之间的
			desc=String.valueOf(rbDesc.getRating()*0.2);
			speed=String.valueOf(rbSpeed.getRating()*0.2);
			attitude=String.valueOf(rbAttitude.getRating()*0.2);
			
			flag=false;
		}else{
			
			Toast.makeText(OrderCommentActivity.this, "评论不能为空", Toast.LENGTH_SHORT).show();
		}
		return flag;
	}
	
	/**
	 * @category 提交评论到服务器
	 * */
	private void submitCommentToServer()
	{
		
		Intent mIntent=getIntent();
		// Both extras are read from the launching Intent, so the caller must supply them under
		// these keys.
		OrderDataBean orderDataBean=mIntent.getParcelableExtra("order");	
		OrderEnterpressBean orderEnterpressBean=mIntent.getParcelableExtra("enterpress");
		
		User user=GetUserInfoFromSharePre.getUserInfoFromSharePre(OrderCommentActivity.this);
		RequestParams params=new RequestParams();
		params.put("id", user.getId());
		params.put("token", user.getToken());
		params.put("enterpress_id", orderEnterpressBean.getEnterpress_id());
		params.put("order_num", orderDataBean.getOrder_num());
		// stars comes from the enterprise bean, not from the three rating bars.
		params.put("stars", orderEnterpressBean.getStars());
		// The untrimmed text is sent, although only its trimmed form was checked.
		params.put("content", etCommentContent.getText().toString());
		params.put("speed", speed);
		params.put("attitude", attitude);
		params.put("desc", desc);
		HttpUtil.post(URLList.order_comment, params, new JsonHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				Log.i("info", "---------success----"+response);
				// Any code other than "1", "100" or "2" leaves the screen open with no message.
				if("1".equals(response.optString("code")))
				{
					Toast.makeText(OrderCommentActivity.this, response.optString("msg"), Toast.LENGTH_SHORT).show();
					finish();
				}else if("100".equals(response.optString("code")))
				{
					MyApplication.getInstance().forceExit(OrderCommentActivity.this);
				}else if("2".equals(response.optString("code")))
				{
					Toast.makeText(OrderCommentActivity.this, response.optString("msg"), Toast.LENGTH_SHORT).show();
					finish();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Log.i("info", throwable+"---failure--"+responseString);
				Toast.makeText(OrderCommentActivity.this, "网络异常，稍后再试", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// Converts the JSON body with String.valueOf and delegates, so both failure kinds
				// log and show the same network toast.
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
		});
	}
}
