/*
 * Shows each album as a row with its name, photo count and a cover image loaded by Glide, for both
 * the closed spinner and its drop-down. The three lists are read at the same position, so they
 * must be at least as long as the name list the base ArrayAdapter counts.
 */
package com.dalrolor.google;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import fendevex.click.video.maker.R;

public class SpinnerAdapter  extends ArrayAdapter<String>
{
    private Context ctx;
    private ArrayList<String> contentArray;
    private ArrayList<String> imageArray;
    private ArrayList<String> countArray;
    public SpinnerAdapter(Context context, int resource,
            ArrayList<String> objects, ArrayList<String> imageArray, ArrayList<String> countArray)
    {
        // The base class gets the fixed spinner_layout, its text view id and the name list, so
        // getCount follows objects.
        super(context, R.layout.spinner_layout, R.id.spinnerTextView, objects);
        ctx = context;
        contentArray = objects;
        this.imageArray = imageArray;
        this.countArray = countArray;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) ctx

        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated for every call; convertView is not reused.
        View row = inflater.inflate(R.layout.spinner_layout, parent, false);
        TextView textView = (TextView) row.findViewById(R.id.spinnerTextView);

        TextView txtCount = (TextView) row.findViewById(R.id.txtCount);
        textView.setText(contentArray.get(position));
        txtCount.setText(countArray.get(position));



        ImageView imageView = (ImageView) row.findViewById(R.id.spinnerImages);
        // The cover is center-cropped to 250 by 250 pixels, shown first as a half-size thumbnail,
        // and replaced by the launcher icon on error.
        Glide.with(ctx)
                .load(imageArray.get(position))
                .centerCrop()
                .crossFade()
                .override(250,250)
                .thumbnail(0.5f)
                .placeholder(R.drawable.load)
                .error(R.drawable.ic_launcher)
                .into(imageView);
        return row;
    }
}
