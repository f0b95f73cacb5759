/*
 * Full-screen grid whose cells come from the static lists in CoverCatagoryJSON. ImageUrl supplies
 * each cell's image, and ApplicationUrl at the same position supplies the address opened on tap.
 * onCreate installs the adapter first and then starts CollectAllApplications. Until that task
 * fills the lists, the grid shows whatever they already hold.
 */
package fendevex.click.video.maker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalrolor.adapter.CoverCatagoryJSON;

/**
 * More apps: a grid of app images from the server; tapping one opens its store address.
 */
public class ApplicationsActivity extends Activity {

	/**
	 * Static so CoverCatagoryJSON.CollectAllApplications can notify it when the list arrives.
	 */
	public static BaseAdapter appAdapter;

	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applications);

		GridView gridView = (GridView) findViewById(R.id.apps_gridView);
		appAdapter = new BaseAdapter() {

			public int getCount() {
				// The count follows ImageUrl, so ApplicationUrl must be at least as long or a tap
				// on a later cell throws.
				return CoverCatagoryJSON.ImageUrl.size();
			}

			public Object getItem(int position) {
				return CoverCatagoryJSON.ImageUrl.get(position);
			}

			public long getItemId(int position) {
				// Every item reports id 0, so onItemClick relies on position rather than id.
				return 0;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// Square cells, one per column of the two-column grid.
				int width = getResources().getDisplayMetrics().widthPixels / 2;
				// A fresh ImageView is built on every call; convertView is not reused.
				ImageView imageView = new ImageView(ApplicationsActivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setLayoutParams(new AbsListView.LayoutParams(width, width));
				// Glide loads into the cell asynchronously, showing load while fetching and error
				// on failure, and requests 250 px on each side.
				Glide.with(ApplicationsActivity.this)
						.load(CoverCatagoryJSON.ImageUrl.get(position))
						.centerCrop()
						.crossFade()
						.override(250, 250).thumbnail(0.5f)
						.placeholder(R.drawable.load)
						.error(R.drawable.error)
						.into(imageView);
				return imageView;
			}
		};
		gridView.setAdapter(appAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ACTION_VIEW lets the system choose which app handles the address.
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse(CoverCatagoryJSON.ApplicationUrl.get(position))));
			}
		});
		// mContext is a static shared by the CoverCatagoryJSON tasks, and it is set just before
		// one is started.
		CoverCatagoryJSON.mContext = getApplicationContext();
		new CoverCatagoryJSON.CollectAllApplications().execute();
	}

}
