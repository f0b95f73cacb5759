/*
 * Supplies the grid cells for the back-cover choices held in GllobalItem.BackItem and handles
 * picking one. getView inflates or reuses a cell, loads its image with Glide and labels it.
 * Clicking a cell replaces the current GllobalItem.BACKCOVER in the shared SelectedItem and
 * DisplaySlide lists, then opens SlideShowImageActivity and finishes the current activity. When
 * the device is online and the entry starts with the server prefix, the click first calls
 * showProgress and then runs downloadFile on a new thread. downloadFile saves the image under the
 * Back folder and selects the local path instead. The dialog, progress views, byte counters and
 * saveImageBack are instance fields shared by these steps.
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
 * Back covers are appended at the end of SelectedItem and DisplaySlide, so they follow the slides
 * already chosen.
 */
public class AdapterBackCover extends BaseAdapter {

    /**
     * These counters are written on the download thread and read by runnables posted to the UI
     * thread to update pb and cur_val.
     */
    int downloadedSize = 0;
    int totalSize = 0;
    /**
     * showProgress creates this dialog. downloadFile dismisses it on success, on failure, or when
     * the file already exists, so showProgress must run before downloadFile.
     */
    Dialog dialog;
    TextView cur_val;
    ProgressBar pb;

    /**
     * Keeps a cell's label and image views in the view tag, so a recycled cell skips the
     * findViewById lookups.
     */
    public static class ViewHolder {
        TextView mTextView;
        ImageView mImageView;
    }

    /**
     * This holds the same list object as GllobalItem.BackItem, so any change to that list shows in
     * getCount and getView.
     */
    public ArrayList<String> coverList = GllobalItem.BackItem;

    private Context mContext;

    public AdapterBackCover(Context c) {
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
        // Cell size follows the screen: full width by height / 1.5. For example, a 1080 x 1920
        // screen gives 1080 x 1280 cells.
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        final int width = dm.widthPixels;
        final int height = dm.heightPixels;

        // Only new cells get layout params, padding, a background and a holder; recycled cells
        // keep the ones they already have.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.down_tool_bar, parent, false);
            convertView.setLayoutParams(new AbsListView.LayoutParams(width, (int) (height / 1.5)));
            convertView.setPadding(8, 8, 8, 8);
            convertView.setBackgroundResource(android.R.color.background_light);

            // ViewHolder to hold references to all the parts of each grid item
            viewHolder = new ViewHolder();
            viewHolder.mTextView = (TextView) convertView.findViewById(R.id.grid_item_text);
            viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.grid_item_image);
            viewHolder.mImageView.setScaleType(ImageView.ScaleType.FIT_XY);

            // store the holder with the view.
            convertView.setTag(viewHolder);

        } else {
            // re-use the old view
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // This runs on every bind, so a recycled cell swaps to its new image. Glide decodes at 250
        // x 250 and shows a half-size thumbnail first, with the load drawable until ready and the
        // error drawable on failure.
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

        // A new listener is set on each bind and captures this position, so a recycled cell acts
        // on the entry it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The previous back cover is removed from both shared lists and cleared first, so
                // only the newly chosen one ends up selected.
                GllobalItem.SelectedItem.remove(GllobalItem.BACKCOVER);
                GllobalItem.DisplaySlide.remove(GllobalItem.BACKCOVER);
                GllobalItem.BACKCOVER = null;
                ConnectionDetector cd = new ConnectionDetector(mContext);
                Boolean isInternetPresent = cd.isConnectingToInternet();
                // Offline, every entry is selected as-is. Online, only entries with the server
                // prefix are downloaded before selection.
                if (isInternetPresent) {
                    Log.e("Back0==" + GllobalItem.BACKCOVER, "Size select=" + GllobalItem.BackItem.size());
                    // server covers are downloaded to local storage before being used
                    if (GllobalItem.BackItem.get(position).startsWith("http://media.example")) {

                        String name = SubStringBetween.subStringBetween(GllobalItem.BackItem.get(position), "/", ".png");
                        // saveImageBack must be set before the thread starts, because downloadFile
                        // checks this field rather than its File argument.
                        saveImageBack = "/mnt/sdcard/Video Maker/Back/" + name + ".png";

                        Log.e("Array Back--" + GllobalItem.BackItem, "Size--" + GllobalItem.BackItem.size());
                        // The dialog has to exist before the thread runs, since downloadFile
                        // updates its bar and text and then dismisses it.
                        showProgress(GllobalItem.BackItem.get(position));

                        new Thread(new Runnable() {
                            public void run() {
                                downloadFile(GllobalItem.BackItem.get(position), new File(saveImageBack));
                            }
                        }).start();
                    } else {

                        // Entries without the prefix are used directly as the cover path.
                        GllobalItem.BACKCOVER = GllobalItem.BackItem.get(position);
                        Log.e("Back==" + GllobalItem.BACKCOVER, "Size select=" + GllobalItem.BackItem.size());
                        GllobalItem.SelectedItem.add(GllobalItem.BACKCOVER);
                        GllobalItem.DisplaySlide.add(GllobalItem.BACKCOVER);

                        // mContext must be an Activity, because it is cast to finish the screen
                        // after the slideshow opens.
                        Intent ii = new Intent(mContext, SlideShowImageActivity.class);
                        mContext.startActivity(ii);
                        ((Activity) mContext).finish();
                    }

                } else {

                    // Without a connection, no download is tried and the entry itself becomes the
                    // cover.
                    GllobalItem.BACKCOVER = GllobalItem.BackItem.get(position);
                    GllobalItem.SelectedItem.add(GllobalItem.BACKCOVER);
                    GllobalItem.DisplaySlide.add(GllobalItem.BACKCOVER);

                    Intent ii = new Intent(mContext, SlideShowImageActivity.class);
                    mContext.startActivity(ii);
                    ((Activity) mContext).finish();
                }
            }
        });

        return convertView;
    }

    /**
     * Holds the target path of the current download and is shared by the click handler and
     * downloadFile; a later click overwrites it.
     */
    String saveImageBack;

    // download dwnload_file_path path to location filename
    void downloadFile(String dwnload_file_path, File filename) {
        // If the file already exists, the network is skipped and the local copy is selected at
        // once, so a cover downloaded once is reused.
        boolean isfile = new File(saveImageBack).isFile();
        Log.e("file exists", "file exsistes" + isfile);
        if (isfile) {

            dialog.dismiss();
            GllobalItem.BACKCOVER = saveImageBack;
            GllobalItem.SelectedItem.add(GllobalItem.BACKCOVER);
            GllobalItem.DisplaySlide.add(GllobalItem.BACKCOVER);
            Intent ii = new Intent(mContext, SlideShowImageActivity.class);
            mContext.startActivity(ii);
            ((Activity) mContext).finish();

        } else {

            try {
                URL url = new URL(dwnload_file_path);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

                urlConnection.setRequestMethod("GET");
                urlConnection.setDoInput(true);

                urlConnection.connect();

                // Creates the Back folder before opening the output stream, since FileOutputStream
                // needs the parent directory to exist.
                filename.getParentFile().mkdirs();
                FileOutputStream fileOutput = new FileOutputStream(filename); //local file stream


                InputStream inputStream = urlConnection.getInputStream(); // inputstream the bytes of the file one by one

                // HttpURLConnection returns -1 here when the server sends no length. The value
                // becomes the progress bar maximum.
                totalSize = urlConnection.getContentLength(); // total size of file

                ((Activity) mContext).runOnUiThread(new Runnable() {
                    public void run() {
                        pb.setMax(totalSize);
                    }
                });

                byte[] buffer = new byte[1024];
                int bufferLength = 0;
                downloadedSize = 0;
                // Copies in 1024-byte chunks until read signals end of stream, and posts a UI
                // update after each chunk.
                while ((bufferLength = inputStream.read(buffer)) > 0) {
                    // while reading from input stream and writing to local file
                    fileOutput.write(buffer, 0, bufferLength);
                    downloadedSize += bufferLength;

                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        public void run() {
                            pb.setProgress(downloadedSize);
                            // Works out the percentage shown. For example, 5120 of 10240 bytes
                            // gives "Downloaded 5120 B / 10240 B (50%)".
                            float per = ((float) downloadedSize / totalSize) * 100;
                            cur_val.setText("Downloaded " + downloadedSize + " B / " + totalSize + " B (" + (int) per + "%)");
                        }
                    });
                }
                // The streams are closed before selection, so the saved file is complete when the
                // slideshow opens it.
                fileOutput.close();
                inputStream.close();
                urlConnection.disconnect();
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    // Selection and the activity switch are posted to the UI thread because this
                    // code runs on the download thread.
                    public void run() {

                        dialog.dismiss();
                        GllobalItem.BACKCOVER = saveImageBack;
                        GllobalItem.SelectedItem.add(GllobalItem.BACKCOVER);
                        GllobalItem.DisplaySlide.add(GllobalItem.BACKCOVER);
                        Intent ii = new Intent(mContext, SlideShowImageActivity.class);
                        mContext.startActivity(ii);
                        ((Activity) mContext).finish();
                    }
                });

                // catch some possible errors...
            } catch (MalformedURLException e) {
                // Each failure shows a toast, deletes the partial file through
                // GridViewAdapter2.DeleteRecursive so a later isFile check will not reuse it, and
                // dismisses the dialog.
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
     * Builds the progress dialog from myprogressdialog and stores its text and bar in fields that
     * downloadFile updates.
     */
    void showProgress(String file_path) {


        dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.myprogressdialog);
        dialog.setTitle("Download Progress");
        // The dialog is not cancelable, so the user waits until downloadFile dismisses it.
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
     * Posts the toast to the UI thread, since downloadFile calls this from its worker thread.
     */
    void showError(final String err) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(mContext, err, Toast.LENGTH_LONG).show();
            }
        });
    }

}
