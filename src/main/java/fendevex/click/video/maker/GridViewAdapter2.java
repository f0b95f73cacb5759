/*
 * Feeds a list of saved videos, where each row shows a frame that Glide decodes from the video, a
 * shortened file name and a delete button. The row count is fixed when the adapter is built, so
 * after a deletion the host activity is recreated to rebuild it. Tapping a row stores the path in
 * static fields and hands over to VideoPlayerActivity, which can read it from there.
 */
package fendevex.click.video.maker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists saved videos from MainActivity.videoFiles, one half-screen-high row each.
 */
public class GridViewAdapter2 extends BaseAdapter{
	
	/**
	 * Static copy of the last tapped path, set together with GllobalItem.VIDEOPATH.
	 */
	public static String VideoPlayPath;
	String Videopath;
	/**
	 * Holds the list itself, so changes to MainActivity.videoFiles show up here, but the count is read
	 * once when the adapter is built.
	 */
	ArrayList<String> filePath = MainActivity.videoFiles;
	private int length=filePath.size();
	private Context context;
	public static class ViewHolder {
		TextView mTextView;
		ImageView mImageView;
		ImageButton mButton;

	}

	public GridViewAdapter2(Context context) {
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// Returns the size read at construction, even if MainActivity.videoFiles has since grown
		// or shrunk.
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


	/**
	 * Walks the whole list and returns its last entry; on an empty list it returns whatever
	 * Videopath already held, null if it was never set.
	 */
	public String getLastVideoPath() {
		for (int i = 0; i < filePath.size(); i++) {
			Videopath = filePath.get(i);
		}
		return this.Videopath;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final DisplayMetrics dm = context.getResources().getDisplayMetrics();
		final int width = dm.widthPixels;
		final int height = dm.heightPixels;
		ViewHolder viewHolder;
		if (convertView == null) {

			// Rows are inflated once and then recycled; the holder caches the child views so later
			// calls skip findViewById.
			convertView = inflater.inflate(R.layout.tool_bar, parent, false);
			// Each row is full screen width and half screen height, e.g. 1080 by 960 pixels on a
			// 1080x1920 display.
			convertView.setLayoutParams(new AbsListView.LayoutParams(width,height / 2));
			convertView.setPadding(8, 8, 8, 8);
			convertView.setBackgroundResource(android.R.color.background_light);
			viewHolder = new ViewHolder();
			viewHolder.mTextView = (TextView) convertView.findViewById(R.id.grid_item_text);
			viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.grid_item_image);
			viewHolder.mButton = (ImageButton) convertView.findViewById(R.id.grid_item_delete);
			viewHolder.mImageView.setMaxHeight(height / 2);
			viewHolder.mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			convertView.setTag(viewHolder);
		} else {
			 viewHolder = (ViewHolder) convertView.getTag();
		}
		
		BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
        // Glide passes frameTime to VideoBitmapDecoder to choose which frame of the file becomes
        // the thumbnail.
        int frameTime = 2;
        FileDescriptorBitmapDecoder fileDescriptorBitmapDecoder = new FileDescriptorBitmapDecoder(
                new VideoBitmapDecoder(frameTime), bitmapPool, DecodeFormat.PREFER_ARGB_8888);
		
		// Loads asynchronously into the recycled ImageView; Glide cancels any earlier load on the
		// same view, so a reused row does not end up with the previous video's frame. The request
		// is sized to 250x250, and a half-size thumbnail is shown first.
		Glide.with(context)
		.load(filePath.get(position))
		.asBitmap()
		.videoDecoder(fileDescriptorBitmapDecoder)
		.centerCrop().dontAnimate()
		.override(250, 250)
		.thumbnail(0.5f)
		.placeholder(R.drawable.load)
		.error(R.drawable.error)
		.into(viewHolder.mImageView);

		// Shows the text between the last "/" and ".mp4"; names over 30 characters are cut to 29
		// plus "..".
		String filename =SubStringBetween.subStringBetween(filePath.get(position), "/", ".mp4");

		if( filename.length() >30) {
			viewHolder.mTextView.setText(filename.substring( 0, 29 ) +"..");
		} else {
			viewHolder.mTextView.setText(filename);

		}
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			// The host activity is finished after starting the player, so back from the player
			// does not return to this list.
			VideoPlayPath=filePath.get(position);
				GllobalItem.VIDEOPATH=VideoPlayPath;
				Intent intent = new Intent(context,VideoPlayerActivity.class);
				context.startActivity(intent);
				((Activity) context).finish();
			}
		});
		
		viewHolder.mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				
				// Deletes by position in MainActivity.videoFiles, then recreates the activity so
				// the list and its fixed count are built again from the new contents.
				DeleteRecursive(new File(MainActivity.videoFiles.get(position)));
				((Activity)context).recreate();


			}
		});
		return convertView;
		
	}
	
	
	/**
	 * Deletes depth first: children go before their directory because File.delete fails on a
	 * non-empty directory. The delete results are not checked, so a failure passes silently.
	 */
	public static void DeleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()){
            for (File child : fileOrDirectory.listFiles())
                DeleteRecursive(child);}
 
        fileOrDirectory.delete();
    } 

}
