/*
 * Full-screen activity that pages between two theme lists in a ViewPager with a tab strip bound to
 * it. Each page is SuperAwesomeCardFragment.newInstance(position), so the two pages differ only by
 * the position passed in, and each tab title is read from titles at that same position.
 */
package com.dalrolor.ThemeSelect;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import com.astuetz.PagerSlidingTabStrip;

import fendevex.click.video.maker.R;
import fendevex.click.video.maker.SlideShowImageActivity;

/**
 * Theme picker: tab 0 lists the online themes, tab 1 the downloaded ones.
 */
public class ThemeSelectMainActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme_select_main);

		ViewPager pager = (ViewPager) findViewById(R.id.theme_pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			// The page count follows this array's length, and its order fixes which position each
			// tab hands to newInstance.
			int[] titles = { R.string.theme_tab_online, R.string.theme_tab_downloaded };

			@Override
			public Fragment getItem(int position) {
				return SuperAwesomeCardFragment.newInstance(position);
			}

			@Override
			public int getCount() {
				return titles.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return getString(titles[position]);
			}
		});
		((PagerSlidingTabStrip) findViewById(R.id.theme_tabs)).setViewPager(pager);
	}

	/**
	 * Goes back to SlideShowImageActivity, as the cover pickers do.
	 */
	@Override
	public void onBackPressed() {
		Intent ii = new Intent(getApplicationContext(), SlideShowImageActivity.class);
		startActivity(ii);
		finish();
		// finish comes first, so this activity leaves the back stack while SlideShowImageActivity
		// starts in its place.
		super.onBackPressed();
	}
}
