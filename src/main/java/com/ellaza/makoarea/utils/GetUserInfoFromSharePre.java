/*
 * Builds a User from the private "userinfo" SharedPreferences file by copying eleven string
 * entries into it.
 */
package com.ellaza.makoarea.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellaza.makoarea.bean.User;

public class GetUserInfoFromSharePre {
	/**
	 * Set by the constructor; getUserInfoFromSharePre works from its own context argument instead.
	 */
	private static Context context;

	public GetUserInfoFromSharePre(Context context){
		this.context=context;
	}
	
	public final static User getUserInfoFromSharePre(Context context) {
		User user = new User();
		SharedPreferences sharePre = context.getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		// Each missing key yields an empty string, so a User is returned with empty rather than
		// null fields even if nothing was saved.
		user.setId(sharePre.getString("id", ""));
		user.setHeadImg(sharePre.getString("header_img", ""));
		user.setToken(sharePre.getString("token", ""));
		user.setWeixinToken(sharePre.getString("weixin_token", ""));
		user.setQqToken(sharePre.getString("qq_token", ""));
		user.setRole(sharePre.getString("role", ""));
		user.setStatus(sharePre.getString("status", ""));
		user.setUsername(sharePre.getString("username", ""));
		// The phone number is read from the key "telphone", and the head image from "header_img",
		// so code writing this file must use the same keys.
		user.setPhonenumber(sharePre.getString("telphone", ""));
		user.setChannelId(sharePre.getString("channelId", ""));
		user.setPoints(sharePre.getString("points", ""));
		return user;	
		}
}
