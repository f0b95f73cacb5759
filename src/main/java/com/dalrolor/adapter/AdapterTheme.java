/*
 * Supplies one image cell per entry in GllobalItem.ThemeItem, with each image loaded by Glide and
 * sized from the screen metrics.
 */
package com.dalrolor.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import fendevex.click.video.maker.GllobalItem;
import fendevex.click.video.maker.R;

public class AdapterTheme extends BaseAdapter {
/**
 * Each AdapterTheme keeps the context it was constructed with.
 */
private Context mContext;

    /**
     * This holds the same list object as GllobalItem.ThemeItem, so changes to that list show in
     * this grid.
     */
    public ArrayList<String> themelist = GllobalItem.ThemeItem;


    public AdapterTheme(Context c){
        mContext = c;
    }

    public int getCount() {
        return themelist.size();
    }

    public String getItem(int position) {
        return themelist.get(position);
    }

    /**
     * Every item reports id 0, so ids cannot tell entries apart.
     */
    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        final int width = dm.widthPixels;
        final int height = dm.heightPixels;
        // Each call builds a new ImageView sized full width by half the screen height, e.g. 1080 x
        // 960 on a 1080 x 1920 screen.
        ImageView imageView = new ImageView(mContext);
       imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(new AbsListView.LayoutParams(width,height/2));

        // Glide decodes at 250 x 250 with a half-size thumbnail, showing the load drawable until
        // ready and the error drawable on failure.
        Glide.with(mContext)
                .load(themelist.get(position))
                .centerCrop()
                .crossFade()
                .override(250, 250).thumbnail(0.5f)
                .placeholder(R.drawable.load)
                .error(R.drawable.error)
                .into(imageView);

        return imageView;
    }


}
