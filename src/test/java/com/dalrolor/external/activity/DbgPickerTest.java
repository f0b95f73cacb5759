package com.dalrolor.external.activity;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import fendevex.click.video.maker.GllobalItem;
import fendevex.click.video.maker.R;

@RunWith(RobolectricTestRunner.class)
public class DbgPickerTest {
	@Test
	public void dbg() throws Exception {
		GllobalItem.activity = 3;
		CloudbaseLoginActivity login = Robolectric.buildActivity(CloudbaseLoginActivity.class).setup().get();
		android.view.View v = login.findViewById(R.id.llview);
		System.out.println("DBG view=" + v + " clickable=" + v.isClickable() + " has=" + v.hasOnClickListeners());
		System.out.println("DBG click=" + v.performClick());
		System.out.println("DBG toasts=" + ShadowToast.shownToastCount() + " next=" + shadowOf(login).peekNextStartedActivity());
		System.out.println("DBG net=" + new com.dalrolor.adapter.ConnectionDetector(login).isConnectingToInternet());
	}
}
