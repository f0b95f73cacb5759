/*
 * Supplies the grid cells for the front-cover choices in GllobalItem.FrontItem and handles picking
 * one. getView inflates or reuses a cell, loads its image with Glide and labels it. Clicking a
 * cell removes the previous GllobalItem.FRONTCOVER from the shared SelectedItem and DisplaySlide
 * lists, inserts the new cover at index 0, opens SlideShowImageActivity and finishes the current
 * activity. Online entries with the server prefix are first saved under the Front folder by
 * downloadFile on a new thread, after showProgress has built the dialog it updates. The dialog,
 * progress views, counters and saveImageFront are instance fields shared between these steps.
 */
package com.dalrolor.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import fendevex.click.video.maker.GllobalItem;
import fendevex.click.video.maker.GridViewAdapter2;
import fendevex.click.video.maker.R;
import fendevex.click.video.maker.SlideShowImageActivity;
import fendevex.click.video.maker.SubStringBetween;

/**
 * Front covers are inserted at index 0 of SelectedItem and DisplaySlide, so they come before every
 * other slide.
 */
public class AdapterFrontCover extends BaseAdapter {

    /**
     * Keeps a cell's label and image views in the view tag, so recycled cells skip the lookups.
     */
    public static class ViewHolder {
        TextView mTextView;
        ImageView mImageView;
    }

    /**
     * This holds the same list object as GllobalItem.FrontItem, so changes to that list show in
     * this grid.
     */
    public ArrayList<String> coverList = GllobalItem.FrontItem;

    private Context mContext;

    public AdapterFrontCover(Context c) {
        mContext = c;
    }

    public int getCount() {
        return coverList.size();
    }

    public String getItem(int position) {
        return coverList.get(position);
    }

    /**
     * Every item reports id 0, so ids cannot tell entries apart.
     */
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder viewHolder;
        // Cells are full screen width by height / 1.5. For example, a 1080 x 1920 screen gives
        // 1080 x 1280 cells.
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        final int width = dm.widthPixels;
        final int height = dm.heightPixels;

        // Only new cells get sizing, padding, a background and a holder; recycled cells reuse the
        // holder from their tag.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.down_tool_bar, parent, false);
            convertView.setLayoutParams(new AbsListView.LayoutParams(width, (int) (height / 1.5)));
            convertView.setPadding(8, 8, 8, 8);
            convertView.setBackgroundResource(android.R.color.background_light);

            // ViewHolder to hold references to all the parts of each grid item
            viewHolder = new ViewHolder();
            viewHolder.mTextView = (TextView) convertView.findViewById(R.id.grid_item_text);
            viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.grid_item_image);
            // Caps the image at half the screen height, e.g. 960 px on a 1920 px screen.
            viewHolder.mImageView.setMaxHeight(height / 2);
            viewHolder.mImageView.setScaleType(ImageView.ScaleType.FIT_XY);

            // store the holder with the view.
            convertView.setTag(viewHolder);

        } else {
            // re-use the old view
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // This runs on every bind, so a recycled cell gets its new image. Glide decodes at 250 x
        // 250 with a half-size thumbnail, a load placeholder and an error drawable.
        Glide.with(mContext)
                .load(coverList.get(position))
                .centerCrop()
                .crossFade()
                .override(250, 250).thumbnail(0.5f)
                .placeholder(R.drawable.load)
                .error(R.drawable.error)
                .into(viewHolder.mImageView);
        // The label is whatever SubStringBetween returns between "/" and ".png" in the entry.
        String filename = SubStringBetween.subStringBetween(coverList.get(position), "/", ".png");
        viewHolder.mTextView.setText(filename);

        // A new listener captures this position on each bind, so a recycled cell acts on the entry
        // it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The old front cover is removed from both lists and cleared before the choice, so
                // only one front cover stays at the head.
                GllobalItem.SelectedItem.remove(GllobalItem.FRONTCOVER);
                GllobalItem.DisplaySlide.remove(GllobalItem.FRONTCOVER);
                GllobalItem.FRONTCOVER = null;
                Log.v("URL " + GllobalItem.FRONTCOVER, "");
                Log.v("URL 2 ", GllobalItem.FrontItem.get(position));
                ConnectionDetector cd = new ConnectionDetector(mContext);
                Boolean isInternetPresent = cd.isConnectingToInternet();
                // Offline, every entry is selected as-is. Online, only entries with the server
                // prefix are downloaded first.
                if (isInternetPresent) {
                    // server covers are downloaded to local storage before being used
                    if (GllobalItem.FrontItem.get(position).startsWith("http://media.example")) {

                        String name = SubStringBetween.subStringBetween(GllobalItem.FrontItem.get(position), "/", ".png");
                        // saveImageFront must be set before the thread starts, because
                        // downloadFile checks this field rather than its File argument.
                        saveImageFront = "/mnt/sdcard/Video Maker/Front/" + name + ".png";

                        // The dialog must exist before downloadFile runs, since it updates and
                        // dismisses it.
                        showProgress(GllobalItem.FrontItem.get(position));

                        new Thread(new Runnable() {
                            public void run() {
                                downloadFile(GllobalItem.FrontItem.get(position), new File(saveImageFront));
                            }
                        }).start();

                    } else {

                        // Entries without the prefix are used directly as the cover path.
                        GllobalItem.FRONTCOVER = GllobalItem.FrontItem.get(position);
                        GllobalItem.SelectedItem.add(0, GllobalItem.FRONTCOVER);
                        GllobalItem.DisplaySlide.add(0, GllobalItem.FRONTCOVER);

                        Intent ii = new Intent(mContext, SlideShowImageActivity.class);
                        mContext.startActivity(ii);
                        ((Activity) mContext).finish();
                    }

                } else {
                    // Without a connection, no download is tried and the entry itself becomes the
                    // cover.
                    GllobalItem.FRONTCOVER = GllobalItem.FrontItem.get(position);
                    GllobalItem.SelectedItem.add(0, GllobalItem.FRONTCOVER);
                    GllobalItem.DisplaySlide.add(0, GllobalItem.FRONTCOVER);
                    Intent ii = new Intent(mContext, SlideShowImageActivity.class);
                    mContext.startActivity(ii);
                    ((Activity) mContext).finish();
                }
            }
        });

        return convertView;
    }

    /**
     * Holds the current download target and the progress state. They are written on the download
     * thread and read by UI-thread runnables.
     */
    String saveImageFront;
    int downloadedSize = 0;
    int totalSize = 0;
    Dialog dialog;
    TextView cur_val;
    ProgressBar pb;

    // download dwnload_file_path path to location filename
    void downloadFile(String dwnload_file_path, File filename) {
        // An existing file skips the network and is selected at once, so a cover downloaded once
        // is reused.
        boolean isfile = new File(saveImageFront).isFile();
        if (isfile) {
            dialog.dismiss();
            GllobalItem.FRONTCOVER = saveImageFront;
            GllobalItem.SelectedItem.add(0, GllobalItem.FRONTCOVER);
            GllobalItem.DisplaySlide.add(0, GllobalItem.FRONTCOVER);
            Intent ii = new Intent(mContext, SlideShowImageActivity.class);
            mContext.startActivity(ii);
            ((Activity) mContext).finish();

        } else {

            try {
                URL url = new URL(dwnload_file_path);
                HttpURLConnection urlConnection = (HttpURLConnection) url
                        .openConnection();

                urlConnection.setRequestMethod("GET");
                urlConnection.setDoInput(true);

                urlConnection.connect();

                // Creates the Front folder if it is missing, before the output stream opens.
                filename.getParentFile().mkdirs();
                FileOutputStream fileOutput = new FileOutputStream(filename); //local file stream

                InputStream inputStream = urlConnection.getInputStream(); // inputstream the bytes of the file one by one

                // HttpURLConnection returns -1 when no length is sent. The value becomes the
                // progress bar maximum.
                totalSize = urlConnection.getContentLength(); // total size of file

                ((Activity) mContext).runOnUiThread(new Runnable() {
                    public void run() {
                        pb.setMax(totalSize);
                    }
                });

                byte[] buffer = new byte[1024];
                int bufferLength = 0;
                downloadedSize = 0;
                // Copies in 1024-byte chunks until end of stream, posting a UI update after each
                // chunk.
                while ((bufferLength = inputStream.read(buffer)) > 0) {
                    // while reading from input stream and writing to local file
                    fileOutput.write(buffer, 0, bufferLength);
                    downloadedSize += bufferLength;

                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        public void run() {
                            pb.setProgress(downloadedSize);
                            // For example, 2048 of 8192 bytes shows "Downloaded 2048 B / 8192 B
                            // (25%)".
                            float per = ((float) downloadedSize / totalSize) * 100;
                            cur_val.setText("Downloaded " + downloadedSize + " B / " + totalSize + " B (" + (int) per + "%)");
                        }
                    });
                }
                // The streams are closed before selection, so the file is complete when the
                // slideshow reads it.
                fileOutput.close();
                inputStream.close();
                urlConnection.disconnect();
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    // Selection and the activity switch run on the UI thread, because this code
                    // runs on the worker thread.
                    public void run() {

                        dialog.dismiss();
                        GllobalItem.FRONTCOVER = saveImageFront;
                        GllobalItem.SelectedItem.add(0, GllobalItem.FRONTCOVER);
                        GllobalItem.DisplaySlide.add(0, GllobalItem.FRONTCOVER);
                        Intent ii = new Intent(mContext, SlideShowImageActivity.class);
                        mContext.startActivity(ii);
                        ((Activity) mContext).finish();
                    }
                });

                // catch some possible errors...
            } catch (MalformedURLException e) {
                // Each failure shows a toast, deletes the partial file so a later isFile check
                // will not reuse it, and dismisses the dialog.
                showError("Error : MalformedURLException ");
                e.printStackTrace();
                GridViewAdapter2.DeleteRecursive(filename);
                dialog.dismiss();
            } catch (IOException e) {
                showError("Error : Please check your internet connection ");
                e.printStackTrace();
                GridViewAdapter2.DeleteRecursive(filename);
                dialog.dismiss();
            } catch (Exception e) {
                showError("Error : Please check your internet connection ");
                GridViewAdapter2.DeleteRecursive(filename);
                dialog.dismiss();
            }
        }
    }

    /**
     * Builds a non-cancelable progress dialog and stores its text view and bar in fields that
     * downloadFile updates.
     */
    void showProgress(String file_path) {


        dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.myprogressdialog);
        dialog.setTitle("Download Progress");
        dialog.setCancelable(false);

        TextView text = (TextView) dialog.findViewById(R.id.tv1);
        text.setText("Downloading file from Server... ");
        cur_val = (TextView) dialog.findViewById(R.id.cur_pg_tv);
        cur_val.setText("Starting download...");
        dialog.show();

        pb = (ProgressBar) dialog.findViewById(R.id.progress_bar);
        pb.setProgress(0);

    }

    /**
     * Posts the toast to the UI thread, because downloadFile calls this from its worker thread.
     */
    void showError(final String err) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(mContext, err, Toast.LENGTH_LONG).show();
            }
        });
    }

}
