/*
 * Binds the album's image URLs to a grid of square thumbnails, each with a toggle that adds or
 * removes its URL in the shared Utilities.SelectGPPhotos list. Check state is rebuilt from that
 * list on every getView, and each toggle click updates the count and the activity's DONE label,
 * found through the row's root view.
 */
package com.dalrolor.google;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.Display;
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

public class Google_Adapter extends BaseAdapter {

	View vi;
	SparseBooleanArray mSparseBooleanArray;
	/**
	 * Starts from the size of the shared selection when the adapter is built, then moves by one
	 * per toggle click; zero disables DONE.
	 */
	int count = Utilities.SelectGPPhotos.size();
	static int dNumber;
	String select;



	private Activity dactivity;

	private ArrayList<String> dImageUrl;

	private LayoutInflater inflater = null;
	private int imageSize;

	public Google_Adapter(Activity dAct, ArrayList<String> dUrl) {
		dactivity = dAct;
		dImageUrl = dUrl;
		inflater = (LayoutInflater) dactivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mSparseBooleanArray = new SparseBooleanArray(dImageUrl.size());
	}

	public int getCount() {
		return dImageUrl.size();

	}

	public Object getItem(int position) {
		// Returns the position itself, not the URL.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		vi = convertView;
		// A new row is inflated on every call, so no state carries over from a recycled view.
		vi = inflater.inflate(R.layout.grid_facebook, null);

		WindowManager wm = (WindowManager) dactivity.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		int widthPixels = metrics.widthPixels;
		// Three thumbnails per screen width: on a 1080-pixel-wide display imageSize is 360, and
		// Glide loads each image center-cropped to 360 by 360.
		imageSize = widthPixels / 3;

		final ImageView imgHold = (ImageView) vi.findViewById(R.id.imageView1);
		final ToggleButton tbCheck = (ToggleButton) vi.findViewById(R.id.toggleButton1);
		tbCheck.clearFocus();
		Glide.with(dactivity)
                .load(dImageUrl.get(position))
                .centerCrop()
                .crossFade()
                .thumbnail(0.5f)
                .override(imageSize, imageSize)
                .placeholder(R.drawable.load)
                .error(R.drawable.ic_broken_image_black_48dp)
                .into(imgHold);

		// Restores the checked state from the shared list, since the row is freshly inflated.
		if (Utilities.SelectGPPhotos.contains(dImageUrl.get(position))) {

			tbCheck.setChecked(true);
		}	 

		tbCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				select = dImageUrl.get(position);

				// btn_get_selected lives in the activity layout and is reached through the row's
				// root view.
				TextView doneButton = (TextView) v.getRootView().findViewById(
						R.id.btn_get_selected);
				if (tbCheck.isChecked()) {
					count++;
					Utilities.SelectGPPhotos.add(select);
				} else {
					Utilities.SelectGPPhotos.remove(select);
					doneButton.setText("DONE(1)");
					count--;

				}
				// Example: with nothing selected, checking one photo makes count 1 and the label
				// DONE(1), enabled; unchecking it brings count back to 0, label DONE, disabled.
				if (count == 0) {
					doneButton.setText("DONE");
					doneButton.setEnabled(false);
				} else {
					doneButton.setText("DONE(" + Utilities.SelectGPPhotos.size()
							+ ")");
					doneButton.setEnabled(true);
				}
			}

		});

		return vi;
	}

	CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				Utilities.SelectGPPhotos.add(select);

			} else {
				Utilities.SelectGPPhotos.remove(select);
			}
		}
	};
}
