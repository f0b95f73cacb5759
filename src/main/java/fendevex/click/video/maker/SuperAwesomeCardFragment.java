/*
 * Builds one of two pages in code, chosen by position: page 0 lists saved videos from the Videos
 * folder on external storage and page 1 lists drafts from the hidden Video Maker/.Drafts folder.
 * Each page first checks its folder with isEmptyOrMissing. An empty or missing folder gets a
 * placeholder, which is a button that starts the photo picker on page 0 or a text on page 1. A
 * folder with content gets a ListView backed by GridViewAdapter2 or MyAdapter2. Any other position
 * yields an empty FrameLayout.
 */
package fendevex.click.video.maker;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import me.iwf.photopicker.utils.PhotoPickerIntent;

public class SuperAwesomeCardFragment extends Fragment {

	private static final String ARG_POSITION = "position";

	private int position;
	File VideoPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/Videos");
	File DraftPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/Video Maker/.Drafts");


	/**
	 * The position goes in the arguments bundle, which the framework keeps when it recreates the
	 * fragment, so onCreate reads it from there rather than from a constructor.
	 */
	public static SuperAwesomeCardFragment newInstance(int position) {
		SuperAwesomeCardFragment f = new SuperAwesomeCardFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		position = getArguments().getInt(ARG_POSITION);

		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);
		int height = displaymetrics.heightPixels;
		int width = displaymetrics.widthPixels;
		// Placeholder size is screen width minus 20 by a third of the height, e.g. 1060x640 on a
		// 1080x1920 screen, with 10 px side margins and 150 px top and bottom margins.
		FrameLayout.LayoutParams child_params = new FrameLayout.LayoutParams(
				width - 20, height / 3);
		child_params.setMargins(10, 150, 10, 150);
		FrameLayout fl = new FrameLayout(getActivity());
		fl.setLayoutParams(params);


		ListView list = new ListView(getActivity());
 

		// The folder decides which view appears, while the rows themselves come from
		// MainActivity.videoFiles or filesofFolder.
		if (position == 0) {
			if (isEmptyOrMissing(VideoPath)) {
				Button first_story = new Button(getActivity());
				first_story.setLayoutParams(child_params);
				first_story.setBackgroundResource(R.drawable.first_story);

				first_story.setGravity(Gravity.CENTER);
				fl.addView(first_story);
				first_story.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens the picker for up to 100 photos with the camera and both social
						// sources shown, using request code 1, then finishes the host activity.
						PhotoPickerIntent intent = new PhotoPickerIntent(getActivity());
						intent.setPhotoCount(100);
						intent.setShowCamera(true);
						intent.setShowFacebook(true);
						intent.setShowInstagram(true);
						startActivityForResult(intent, 1);
						getActivity().finish();
					}
				});
				Toast.makeText(getActivity(),getResources().getString(R.string.create_video_add_button),Toast.LENGTH_SHORT).show();

			} else {
				list.setPadding(8, 10, 8, 10);
				list.setAdapter(new GridViewAdapter2(getActivity()));
                 list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                     @Override
                     public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                         // The listener's position parameter shadows the page field and is the
                         // index of the tapped row.
                         Toast.makeText(getActivity(),""+MainActivity.videoFiles.get(position),Toast.LENGTH_SHORT).show();
                     }
                 });
				fl.addView(list);
			}
		} else if (position == 1) {


			if (isEmptyOrMissing(DraftPath)) {
				TextView SetTitle = new TextView(getActivity());
				SetTitle.setGravity(Gravity.CENTER);
				SetTitle.setText(getResources().getString(R.string.draft_text_title));
				fl.addView(SetTitle);
			} else {
				list.setPadding(8, 10, 8, 10);
				list.setAdapter(new MyAdapter2(getActivity()));
                 list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                     @Override
                     public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                         Toast.makeText(getActivity(),""+position,Toast.LENGTH_SHORT).show();
                         Toast.makeText(getActivity(),""+MainActivity.filesofFolder.get(position),Toast.LENGTH_SHORT).show();
                     }
                 });
				fl.addView(list);
			}
		}
		
		

		return fl;

	}

	/**
	 * listFiles returns null when the path is missing, is not a directory or cannot be read, so
	 * all of these count as empty, just like a directory with no entries.
	 */
	public boolean isEmptyOrMissing(File directory) {
		boolean f = false;
		File[] contents = directory.listFiles();
		if (contents != null) {
			if (contents.length == 0) {
				f = true;

			}
		} else {
			f = true;
		}

		return f;
	}

}
