/*
 * Fragment that creates one PhotoGridAdapter filtered to recent images and shows it in an inflated
 * GridView. The adapter is built once in onCreate and reused by each onCreateView. Activity
 * results are forwarded to it so it can handle its own requests.
 */
package com.dalrolor.external.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import me.iwf.photopicker.adapter.PhotoGridAdapter;

import fendevex.click.video.maker.R;

/**
 * The photo grid over the device photos taken in the last seven days. A photo without a taken
 * date counts by the date it was added.
 */
public class WeekFragment extends Fragment {

    private PhotoGridAdapter photoGridAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DATE_TAKEN is in milliseconds, DATE_ADDED in seconds
        long weekAgo = System.currentTimeMillis() - DateUtils.WEEK_IN_MILLIS;
        // Both bounds come from one weekAgo value, and the two ? placeholders are filled in order.
        // For example, weekAgo 1,000,500 ms gives 1000 for DATE_ADDED, because integer division
        // drops the remainder.
        photoGridAdapter = new PhotoGridAdapter(this,
                MediaStore.Images.Media.DATE_TAKEN + " >= ? OR (" + MediaStore.Images.Media.DATE_TAKEN
                        + " IS NULL AND " + MediaStore.Images.Media.DATE_ADDED + " >= ?)",
                new String[]{String.valueOf(weekAgo), String.valueOf(weekAgo / DateUtils.SECOND_IN_MILLIS)});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView gridView = (GridView) inflater.inflate(R.layout.photo_grid, container, false);
        gridView.setAdapter(photoGridAdapter);
        return gridView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request and result codes are passed on; the data intent is dropped.
        photoGridAdapter.onActivityResult(requestCode, resultCode);
    }

    /**
     * Returns null until onCreate has run.
     */
    public PhotoGridAdapter getPhotoGridAdapter() {
        return photoGridAdapter;
    }
}
