/*
 * Lets the user pick a theme from a grid and hands it to the slideshow screen. A category spinner
 * above the grid is filled from ThemeCatagoryJSON.catagoryname when a connection is detected, or
 * with a single "All" entry otherwise. Selecting a spinner item records its position in the static
 * id and installs the grid's click listener. Tapping a theme stores it in GllobalItem.THEMEFRAME,
 * opens SlideShowImageActivity and finishes this screen. Back also returns to
 * SlideShowImageActivity.
 */
package fendevex.click.video.maker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Spinner;

import com.dalrolor.adapter.AdapterTheme;
import com.dalrolor.adapter.ConnectionDetector;
import com.dalrolor.adapter.ThemeCatagoryJSON;

import java.util.ArrayList;

@SuppressLint("InlinedApi")
public class ThemeSelectActivity extends Activity
{
	Spinner categorySpinner;
	private int currentColor = 0xFF33B5E5;
	/**
	 * Fallback spinner content used when no connection is detected; it gets its single entry in
	 * onCreate.
	 */
	ArrayList<String> offlineCategories = new ArrayList<String>();
	/**
	 * Holds the position of the last spinner selection, shared across instances because it is
	 * static.
	 */
	@SuppressLint("NewApi") static int id;
	
	GridView gvtheme;
	static Context ctx;
	
	
	protected void onCreate(Bundle savedInstanceState)
	 {
		// The fullscreen flag is set before super.onCreate and setContentView, so the window is
		// created without a status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme_list1);
		
		gvtheme=(GridView)findViewById(R.id.theme_gridViewTHEMES);
		gvtheme.setAdapter(new AdapterTheme(this));
		categorySpinner=(Spinner)findViewById(R.id.spFilter);
		
		offlineCategories.add("All");
		ConnectionDetector cd = new ConnectionDetector(ThemeSelectActivity.this);
			
		Boolean isInternetPresent = cd.isConnectingToInternet();
					 
		if (isInternetPresent) 
		{
					
			
			// The online list comes from the static ThemeCatagoryJSON.catagoryname, so it holds
			// whatever that class loaded earlier.
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(ThemeSelectActivity.this, android.R.layout.simple_spinner_dropdown_item,ThemeCatagoryJSON.catagoryname);
			categorySpinner.setAdapter(spinnerArrayAdapter);
			
		}
		else
		{
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(ThemeSelectActivity.this, android.R.layout.simple_spinner_dropdown_item,offlineCategories);
			categorySpinner.setAdapter(spinnerArrayAdapter);
		}
		
		
		categorySpinner.setOnItemSelectedListener(new OnItemSelectedListener()
		{

			@SuppressLint("NewApi") 
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) 
			{
				id=arg2;
				ConnectionDetector cd = new ConnectionDetector(ThemeSelectActivity.this.getApplicationContext());
				Boolean isInternetPresent = cd.isConnectingToInternet();
				 
				// The grid click listener is attached only inside onItemSelected, so theme taps do
				// nothing until the spinner reports a selection. Each later selection replaces the
				// listener.
				gvtheme.setOnItemClickListener(new OnItemClickListener() 
				{

		    		@Override
		    		public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
		    		{
		    			GllobalItem.THEMEFRAME=null;
		    			// The grid position indexes GllobalItem.ThemeItem directly, so the grid's
		    			// order must match that list.
		    			GllobalItem.THEMEFRAME=GllobalItem.ThemeItem.get(position);
		    			Intent ii=new Intent(getApplicationContext(),SlideShowImageActivity.class);
		    			startActivity(ii);
		    		    finish();
		    			
		    		}
				});
				
				
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{
				
			}
			
			
		});
		
	 }
	@Override
	public void onBackPressed() 
	{
		Intent ii=new Intent(getApplicationContext(),SlideShowImageActivity.class);
		startActivity(ii);
	    finish();
		super.onBackPressed();
	}
	

}
