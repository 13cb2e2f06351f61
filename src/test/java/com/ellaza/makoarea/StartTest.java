/*
 * Runs WelcomeActivity through both launch paths, reading each step's target from the intent that
 * an activity started instead of following it. The fresh path goes welcome, the three-page guide,
 * welcome again, then sign-in; the other path presets the first-use flag and signs in before
 * welcome starts.
 */
package com.ellaza.makoarea;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.ellaza.makoarea.activity.GuideActivity;
import com.ellaza.makoarea.activity.LoginActivity;
import com.ellaza.makoarea.activity.MainActivity;
import com.ellaza.makoarea.adapter.GuideAdapter;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The launcher routes first use to the guide, then to sign-in, a signed-in user to the main screen. */
public class StartTest extends AppTestBase {

	@Test
	public void firstUseShowsTheGuideWhoseLastPageLeadsToSignIn() throws Exception {
		WelcomeActivity welcome = start(WelcomeActivity.class);
		Intent guideIntent = next(welcome);
		assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
		GuideActivity guide = start(GuideActivity.class, guideIntent);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager_guide);
		assertEquals(3, pager.getAdapter().getCount());
		// Jumps straight to the last page without a scroll animation; idle then lets the pager
		// create that page's fragment and view.
		pager.setCurrentItem(2, false);
		idle();
		// the support library wraps a fragment's view in a frame
		ViewGroup page = (ViewGroup) ((GuideAdapter) pager.getAdapter()).getItem(2).getView();
		// performClick returns true only when a click listener is set, so this also proves the
		// page's first child has a handler.
		assertTrue(page.getChildAt(0).performClick());
		assertTrue(guide.isFinishing());
		Intent again = next(guide);
		WelcomeActivity second = start(WelcomeActivity.class, again);
		assertEquals(LoginActivity.class.getName(), next(second).getComponent().getClassName());
	}

	@Test
	public void signedInUserGoesToTheMainScreen() throws Exception {
		// Without false under this key in "userlogin", the welcome screen would open the guide
		// again, as on first use.
		context.getSharedPreferences("userlogin", Context.MODE_PRIVATE).edit().putBoolean("isFristUse", false).commit();
		signIn();
		WelcomeActivity welcome = start(WelcomeActivity.class);
		assertEquals(MainActivity.class.getName(), next(welcome).getComponent().getClassName());
	}
}
