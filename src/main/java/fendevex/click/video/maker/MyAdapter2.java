/*
 * Feeds the drafts list, where each row is a draft folder from MainActivity.filesofFolder, shown
 * with one of its files as the picture, its name and a delete button. Tapping a row prepares
 * shared state for the editor: it clears folderPathImages, runs MainActivity.listAllFiles on the
 * folder, records the folder in GllobalItem.DELETETHISDRAFT, sets draftOpened and opens
 * DynamicGridView. Deleting removes the folder tree and recreates the host so the fixed row count
 * is rebuilt.
 */
package fendevex.click.video.maker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import net.pocketmagic.android.DynamicGridView.DynamicGridView;

public class MyAdapter2 extends BaseAdapter {
	
	/**
	 * Set to true when a draft is opened; nothing in this class resets it.
	 */
	public  static boolean draftOpened  = false;
	ArrayList<String> folderPath = MainActivity.filesofFolder;
	/**
	 * Refers to the same list object as MainActivity.filesofFolerImage, so clearing it here clears
	 * that list too.
	 */
	public static ArrayList<String> folderPathImages =MainActivity.filesofFolerImage;

	
	private int length=folderPath.size();
	private Context context;
	public static class ViewHolder {
		TextView mTextView;
		ImageView mImageView;
		ImageButton mButton;
		ImageView mPlayIcon;
	}

	public MyAdapter2(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// Returns the size read at construction; the list is not counted again later.
		return length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}
	
	String Folderpath;

	/**
	 * Returns the last folder in the list, or the previous value of Folderpath (null at first)
	 * when the list is empty.
	 */
	public String getLastFolderPath() {
		for (int i = 0; i < folderPath.size(); i++) {

			Folderpath = folderPath.get(i);

		}
		return this.Folderpath;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final DisplayMetrics dm = context.getResources().getDisplayMetrics();
		final int width = dm.widthPixels;
		final int height = dm.heightPixels;
		ViewHolder viewHolder;
		if (convertView == null) {


			convertView = inflater.inflate(R.layout.tool_bar, parent, false);
			convertView.setLayoutParams(new AbsListView.LayoutParams(width,
					height / 2));
			convertView.setPadding(8, 8, 8, 8);
			convertView.setBackgroundResource(android.R.color.background_light);
			viewHolder = new ViewHolder();
			viewHolder.mTextView = (TextView) convertView.findViewById(R.id.grid_item_text);
			viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.grid_item_image);
			viewHolder.mPlayIcon = (ImageView) convertView.findViewById(R.id.imageView1);
			// The play icon in the shared row layout is hidden for drafts.
			viewHolder.mPlayIcon.setVisibility(View.INVISIBLE);
			viewHolder.mButton = (ImageButton) convertView.findViewById(R.id.grid_item_delete);
			viewHolder.mImageView.setMaxHeight(height / 2);
			viewHolder.mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The thumbnail is the first entry that listFiles returns; that order is not defined, so
		// it may be any file in the folder.
		File f = new File(folderPath.get(position));
		File[] files = f.listFiles();

		// An empty folder clears the image that a recycled row may still show.
		if (files.length > 0) {
			Glide.with(context)
			.load(files[0])
			.centerCrop()
			.crossFade()
			.override(250, 250)
			.thumbnail(0.5f)
			.placeholder(R.drawable.load)
			.error(R.drawable.error)
			.into(viewHolder.mImageView);
		} else {
			Glide.clear(viewHolder.mImageView);
			viewHolder.mImageView.setImageDrawable(null);
		}

		Log.e("drafte name", "" + folderPath.get(position));
		
		String filename =SubStringBetween.subStringBetween(folderPath.get(position), "s/", ".VM");

		viewHolder.mTextView.setText(filename);

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				

				// Emptied so the list holds nothing from an earlier draft when listAllFiles runs
				// on this folder.
				folderPathImages.clear();

				MainActivity.listAllFiles(folderPath.get(position));
				folderPathImages.size();
				GllobalItem.DELETETHISDRAFT=null;
				// Read from MainActivity.filesofFolder, the same list object as folderPath, so it
				// is the tapped folder; the null assignment just before is overwritten at once.
				GllobalItem.DELETETHISDRAFT=MainActivity.filesofFolder.get(position);
				Log.e(GllobalItem.DELETETHISDRAFT,"check this");

				draftOpened =true;

				// The host is finished after starting DynamicGridView, so the editor replaces this
				// screen.
				Intent intent = new Intent(context,DynamicGridView.class);
				context.startActivity(intent);
				((Activity) context).finish();
			}
		});
		
		viewHolder.mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Removes the whole draft folder, then recreates the host so the list is built
				// again with the right count.
				DeleteRecursive(new File(MainActivity.filesofFolder.get(position)));

				((Activity) context).recreate();

			}
		});
		
		return convertView;
		
	}
	
	/**
	 * Same depth-first delete as GridViewAdapter2.DeleteRecursive: contents go before the folder,
	 * and the results are not checked.
	 */
	void DeleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                DeleteRecursive(child);
 
        fileOrDirectory.delete();
    } 
}
