/*
 * Fills spinner rows, both closed and in the drop-down, from three parallel lists of album name,
 * cover image URL and photo count, all read at the same position. Each call inflates a new row and
 * loads the cover with Glide at 250 by 250 pixels.
 */
package com.dalrolor.facebook;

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

public class SpinnerAdapter extends ArrayAdapter<String>
{
    private ArrayList<String> contentArray;
    private ArrayList<String> imageArray;
    private ArrayList<String> countArray;

    private Context ctx;


    public SpinnerAdapter(Context context, int resource, ArrayList<String> objects, ArrayList<String> imageArrays, ArrayList<String> imagecount)
    {
        // The name list also goes to ArrayAdapter, so getCount follows it, and the cover and count
        // lists must hold at least as many entries.
        super(context, R.layout.spinner_layout, R.id.spinnerTextView, objects);
        this.ctx = context;
        this.contentArray = objects;
        this.imageArray = imageArrays;
        this.countArray = imagecount;
    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View row = inflater.inflate(R.layout.spinner_layout, parent, false);
        TextView textView = (TextView) row.findViewById(R.id.spinnerTextView);

        TextView txtCount = (TextView) row.findViewById(R.id.txtCount);


        textView.setText(contentArray.get(position));
        // The count is a String, so setText shows it as text rather than looking it up as a
        // resource id.
        txtCount.setText(countArray.get(position));

        ImageView imageView = (ImageView) row.findViewById(R.id.spinnerImages);


        // A broken or missing cover URL falls back to the app icon; the load placeholder shows
        // until it finishes.
        Glide.with(ctx).load(imageArray.get(position)).centerCrop().crossFade().override(250, 250).thumbnail(0.5f)
                .placeholder(R.drawable.load).error(R.drawable.ic_launcher).into(imageView);


        return row;
    }


}
