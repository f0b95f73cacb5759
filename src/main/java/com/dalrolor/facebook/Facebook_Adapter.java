/*
 * Backs the photo grid with one cell per URL in the list it is given, loading each thumbnail with
 * Glide at a third of the screen width, with a toggle that marks the photo as chosen. Selection
 * lives in the static Utilities.SelectFBPhotos list: a toggle shows checked when its URL is
 * already there, and clicking it adds or removes the URL. The count field, seeded from that list's
 * size when the adapter is built, drives the label and enabled state of the activity's done
 * button.
 */
package com.dalrolor.facebook;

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

import java.util.ArrayList;

import fendevex.click.video.maker.R;

public class Facebook_Adapter extends BaseAdapter
{

    private Activity dactivity;
    private ArrayList<String> dImageUrl;
    private LayoutInflater inflater = null;
    private int imageSize;
    View vi;

    /**
     * Read once at construction; since the activity builds a new adapter after each page, the
     * count starts again from the list's current size.
     */
    int count = Utilities.SelectFBPhotos.size();

    public Facebook_Adapter(Activity dAct, ArrayList<String> dUrl)
    {
        dactivity = dAct;
        dImageUrl = dUrl;

        inflater = (LayoutInflater) dactivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSparseBooleanArray = new SparseBooleanArray(dImageUrl.size());
    }

    @Override
    public int getCount()
    {
        return dImageUrl.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position itself, not the URL at it.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    static int dNumber;
    String select;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        vi = convertView;

        // A new row is inflated on every call, so each toggle starts unchecked and only the
        // contains check below turns it on.
        vi = inflater.inflate(R.layout.grid_facebook, null);

        WindowManager wm = (WindowManager) dactivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        // three thumbnails per row
        imageSize = widthPixels / 3;

        final ImageView imgHold = (ImageView) vi.findViewById(R.id.imageView1);
        final ToggleButton tbCheck = (ToggleButton) vi.findViewById(R.id.toggleButton1);
        tbCheck.clearFocus();

        // override makes Glide decode each image as an imageSize square, for example 360 by 360 on
        // a screen 1080 pixels wide; thumbnail(0.5f) shows a half-size version first.
        Glide.with(dactivity).load(dImageUrl.get(position)).centerCrop().crossFade().thumbnail(0.5f).override(imageSize, imageSize)
                .placeholder(R.drawable.load).error(R.drawable.ic_broken_image_black_48dp).into(imgHold);

        if (Utilities.SelectFBPhotos.contains(dImageUrl.get(position)))
        {
            tbCheck.setChecked(true);
        }

        tbCheck.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                select = dImageUrl.get(position);

                // The done button is found through the row's root view, so the adapter needs no
                // reference to it.
                TextView doneButton = (TextView) v.getRootView().findViewById(R.id.btn_get_selected);

                doneButton.setText("DONE");
                if (tbCheck.isChecked())
                {
                    count++;
                    Utilities.SelectFBPhotos.add(select);
                    System.out.println("Add--" + select);
                }
                else
                {
                    Utilities.SelectFBPhotos.remove(select);
                    doneButton.setText("DONE(1)");
                    count--;
                }


                // With count at 0 the button reads DONE and is disabled; otherwise it shows the
                // count, for example DONE(3), and is enabled.
                if (count == 0)
                {
                    doneButton.setText("DONE");


                    doneButton.setEnabled(false);
                }
                else
                {
                    doneButton.setText("DONE(" + count + ")");
                    doneButton.setEnabled(true);
                }

            }
        });


        return vi;
    }


    SparseBooleanArray mSparseBooleanArray;

    CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            if (isChecked)
            {
                Utilities.SelectFBPhotos.add(select);
            }
            else
            {
                Utilities.SelectFBPhotos.remove(select);
            }
        }
    };


}
