/*
 * Binds a list of image URLs to grid cells. Each cell shows a square thumbnail loaded by Glide and
 * a toggle that adds or removes its URL in the shared Utilities.SelectINSTAPhotos list. On each
 * bind, a cell's toggle is checked if its URL is already selected. Each tap rewrites the done
 * button's label to show the selection count.
 */
package com.dalrolor.instagram;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.dalrolor.facebook.Utilities;

import java.util.ArrayList;

import fendevex.click.video.maker.R;

public class Instagram_Adapter extends BaseAdapter {
	private ArrayList<String> dImageUrl;
	private LayoutInflater inflater = null;
	private Activity dactivity;
	View vi;
	/**
	 * Starts from the selection size when the adapter is built. Because the activity builds a new
	 * adapter after every page, the count is recomputed each time.
	 */
	int count = Utilities.SelectINSTAPhotos.size();
	String select;
	private int imageSize;
	SparseBooleanArray mSparseBooleanArray;
	static int dNumber;

	public Instagram_Adapter(Activity dAct, ArrayList<String> dUrl) {
		dactivity = dAct;
		// Keeps the caller's list itself, so getCount reflects items appended to it later.
		dImageUrl = dUrl;
		inflater = (LayoutInflater) dactivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mSparseBooleanArray = new SparseBooleanArray(dImageUrl.size());
	}

	@Override
	public int getCount() {
		return dImageUrl.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				Utilities.SelectINSTAPhotos.add(select);
			} else {
				Utilities.SelectINSTAPhotos.remove(select);
			}
		}
	};

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		vi = convertView;

		// A fresh cell is inflated on every call, so no toggle state carries over from a reused
		// view.
		vi = inflater.inflate(R.layout.grid_facebook, null);

		WindowManager wm = (WindowManager) dactivity.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		int widthPixels = metrics.widthPixels;
		// A third of the screen width. On a 1080-pixel-wide screen, Glide loads each thumbnail at
		// 360 by 360.
		imageSize = widthPixels / 3;

		ImageView imgHold = (ImageView) vi.findViewById(R.id.imageView1);
		final ToggleButton tbCheck = (ToggleButton) vi.findViewById(R.id.toggleButton1);

		tbCheck.clearFocus();

		Glide
				.with(dactivity)
				.load(dImageUrl.get(position))
				.centerCrop()
				.crossFade()
				.thumbnail(0.5f)
				.override(imageSize, imageSize)
				.placeholder(R.drawable.load)
				.error(R.drawable.ic_broken_image_black_48dp)
				.into(imgHold);

		// Restores the checked state of a photo selected earlier, including one selected before a
		// page reload.
		if (Utilities.SelectINSTAPhotos.contains(dImageUrl.get(position))) {
			tbCheck.setChecked(true);
		}

		tbCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is captured per cell, so the click acts on the URL shown in that cell.
				select = dImageUrl.get(position);
				TextView doneButton = (TextView) v.getRootView().findViewById(R.id.btn_get_selected);

				doneButton.setText("DONE");
				if (tbCheck.isChecked()) {
					count++;
					Utilities.SelectINSTAPhotos.add(select);
				} else {
					Utilities.SelectINSTAPhotos.remove(select);
					// This label is replaced by the count check below.
					doneButton.setText("DONE(1)");
					count--;
				}
				// Zero selections disables the button. Otherwise the label shows the shared list's
				// size, for example "DONE(2)" after two photos are picked.
				if (count == 0) {
					doneButton.setText("DONE");
					doneButton.setEnabled(false);
				} else {
					doneButton.setText("DONE(" + Utilities.SelectINSTAPhotos.size()
							+ ")");
					doneButton.setEnabled(true);
				}
			}
		});

		return vi;
	}
}
