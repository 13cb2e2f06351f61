/*
 * Callbacks for a third-party sign-in result map and for sign-up with collected user info.
 */
package com.ellaza.makoarea.third;

import java.util.HashMap;

public interface OnLoginListener {

	public boolean onSignin(String platform, HashMap<String, Object> res);
	
	public boolean onSignUp(UserInfo info);
	
}
