/*
 * Grid adapter that shows a fixed set of emoji drawables, one ImageView per cell. A new view is
 * built only when convertView is null, and every call sets the image for its position.
 */
package com.dalrolor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import fendevex.click.video.maker.R;

/**
 * The emoji grid of the photo editor; a cell's position indexes mThumbIds.
 */
public class SmileyAdapter extends BaseAdapter {

	/**
	 * Public and static, so other code can look up the drawable id of a tapped position; getItem
	 * returns the same id boxed.
	 */
	public static int[] mThumbIds = { R.drawable.emoji_1, R.drawable.emoji_2,
			R.drawable.emoji_3, R.drawable.emoji_4, R.drawable.emoji_5,
			R.drawable.emoji_6 };
	private Context mContext;

	public SmileyAdapter(Context c) {
		mContext = c;
	}

	public int getCount() {
		return mThumbIds.length;
	}

	public Object getItem(int position) {
		return mThumbIds[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			// 80 dp in pixels; for example, density 2.0 gives 160 px square cells.
			int size = (int) (mContext.getResources().getDisplayMetrics().density * 80);
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Padding is given in raw pixels and is not scaled by density.
			imageView.setPadding(8, 8, 8, 8);
		}
		imageView.setImageResource(mThumbIds[position]);
		return imageView;
	}
}
