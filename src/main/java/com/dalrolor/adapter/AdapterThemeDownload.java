/*
 * Supplies grid rows for the downloaded themes in GllobalItem.DownloadTheme. Each row shows the
 * theme image, loaded through Glide, and a caption taken from its path between "/" and ".png".
 * Rows are inflated once and then recycled through ViewHolder, while getView rebinds the image,
 * caption and click handler on every call. A click stores the chosen path in
 * GllobalItem.THEMEFRAME, starts SlideShowImageActivity and finishes the host screen, so the
 * Context passed to the constructor has to be an Activity.
 */
package com.dalrolor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import fendevex.click.video.maker.GllobalItem;
import fendevex.click.video.maker.R;
import fendevex.click.video.maker.SlideShowImageActivity;
import fendevex.click.video.maker.SubStringBetween;

public class AdapterThemeDownload extends BaseAdapter {

    // Context
    private Context mContext;


    /****
     * Constructor
     *
     * @param c
     */

    public AdapterThemeDownload(Context c) {
        // This context inflates rows, reads the screen size, feeds Glide and starts the next
        // screen; the click handler also casts it to Activity.
        mContext = c;
    }


    // Downloaded theme paths shown by this adapter
    public ArrayList<String> themelist = GllobalItem.DownloadTheme;


    @Override
    public int getCount() {
        // themelist refers to the list object GllobalItem.DownloadTheme held when this adapter was
        // built, so entries added to that list are counted here.
        return themelist.size();
    }

    // Overriden method getItem
    @Override
    public String getItem(int position) {
        return themelist.get(position);
    }

    // Overriden method getItemId
    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows can only be told apart by position.
        return 0;
    }


    // Create a view for each downloaded theme and
// return the view
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Metrics get
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

        // Get the screen width and height
        int sWidth = dm.widthPixels;
        int sHeight = dm.heightPixels;

        // If the view is null
        if (convertView == null) {
            // Create the layout
            convertView = li.inflate(R.layout.down_tool_bar, parent, false);
            // Each row is the full screen width and two thirds of the screen height; for example,
            // a 1080x1920 screen gives 1080x1280 rows.
            convertView.setLayoutParams(new AbsListView.LayoutParams(sWidth, (int) (sHeight / 1.5)));
            convertView.setPadding(8, 8, 8, 8);
            convertView.setBackgroundResource(android.R.color.background_light);

            // The holder caches the two looked-up views, so findViewById runs only when a row is
            // first inflated.
            holder = new ViewHolder();

            holder.mTextView = (TextView) convertView.findViewById(R.id.grid_item_text);
            holder.mImageView = (ImageView) convertView.findViewById(R.id.grid_item_image);
            holder.mImageView.setScaleType(ImageView.ScaleType.FIT_XY);

            //バインド
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Glide decodes at 250x250 pixels and shows a half-size thumbnail first, with the load
        // drawable while loading and the error drawable on failure.
        Glide.with(mContext).load(themelist.get(position)).centerCrop().crossFade().override(250, 250).thumbnail(0.5f).placeholder(R.drawable.load).error(R.drawable.error).into(holder.mImageView);

        String filename = SubStringBetween.subStringBetween(themelist.get(position), "/", ".png");
        holder.mTextView.setText(filename);


        // The listener is set again on every call, not only on inflation, so a recycled row opens
        // the theme at its current position.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Toast.makeText(mContext, "Clicked" + themelist.get(position) + "!!", Toast.LENGTH_SHORT).show();

                GllobalItem.THEMEFRAME = null;
                // This reads GllobalItem.DownloadTheme directly rather than themelist; both give
                // the same path while they still refer to the same list.
                GllobalItem.THEMEFRAME = GllobalItem.DownloadTheme.get(position);
                Intent ii = new Intent(mContext, SlideShowImageActivity.class);
                mContext.startActivity(ii);
                ((Activity) mContext).finish();

            }
        });

        // Return the view
        return convertView;
    }



    // Create a class for holding widgets
    public static class ViewHolder {

        // Declare ImageView
        ImageView mImageView;
        TextView mTextView;


    }
}
