/*
 * Shows a wave progress indicator while a background task encodes the frames in the .temp2 folder
 * into an MP4 under /mnt/sdcard/Videos. Depending on which of the saved theme overlay and music
 * are set, the task adds either, both or neither. The encoder and the progress loop talk only
 * through GllobalItem.EncodeDone. When the loop sees that flag, it records the output path, opens
 * VideoPlayerActivity, requests an interstitial ad, deletes the working folders and closes this
 * screen. A banner ad is loaded on each resume when Play services are available.
 */
package fendevex.click.video.maker;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalrolor.view.WaveLoadingView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.pocketmagic.android.DynamicGridView.DynamicGridView;

public class VideoProcessActivity extends Activity
{
	WaveLoadingView circularProgressBar;
	int tickInterval;
	TextView title_text;
	
	/**
	 * Volatile because the UI-thread runnables write it while the timer thread reads it to decide
	 * when to stop.
	 */
	volatile int progressValue=0;
	
	DynamicGridView dm=new DynamicGridView();
	AdView adView;
	/**
	 * The timestamp goes down to the second, so each run writes a new file name, but two runs in
	 * the same second would share one path.
	 */
	public String timeStamp = new SimpleDateFormat("HH-mm-ss_dd-MM-yyyy").format(new Date());
	String FinalVideo="/mnt/sdcard/Videos/vid_"+timeStamp+".mp4";
	/**
	 * One request object is reused for both the banner and the interstitial loads.
	 */
	AdRequest adRequest=new AdRequest.Builder().build();
	private InterstitialAd interstitial;
	private List<ResolveInfo> listApp;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_process);
		// Keeps the display awake so the screen does not sleep during a long encode.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		
		
		 circularProgressBar =(WaveLoadingView)findViewById(R.id.waveLoadingView);
		 
		 // Tick interval scales with twice the video's length in seconds: up to 100 gives 600 ms
		 // per step, so reaching 90% takes about 54 seconds; over 200 gives 1500 ms, about 135.
		 if(GllobalItem.TWICEDURATION<=100)
		 {
			 tickInterval=600;
		 }
		 
		 else if(GllobalItem.TWICEDURATION<=150)
		 {
			 tickInterval=800;
		 }
		 else if(GllobalItem.TWICEDURATION<=200)
		 {
			 tickInterval=1200;
		 }
		 else
		 {
			 tickInterval=1500;
		 }
		
		// Encoding starts before the timer thread so that doInBackground can clear EncodeDone at
		// its start. The thread's runnables then stop the bar at 90 until the encode sets it.
		new processVideo().execute();
		
		
		
		startTimerThread();
	}
	
	// Advances the progress bar until the background encoding signals completion
	public void startTimerThread() 
	{
	    // The loop flag is read and written only on this worker thread; the UI-thread runnable
	    // communicates back through progressValue and GllobalItem.EncodeDone.
	    new Thread(new Runnable() {
	    	boolean flag=false;
	        public void run() 
	        {

	        	while(!flag)
	            {
	            	runOnUiThread(new Runnable() 
	                {
	                    @Override
	                    public void run() 
	                    {
	                    	// The bar stops at 90 until encoding sets EncodeDone, so it never
	                    	// shows 100 before the video exists.
	                    	if(progressValue<90)
	                    	{
	                    		progressValue++;
	                    	}
	                    	
	                    	if(GllobalItem.EncodeDone==true)
	                    	{
	                    		progressValue=100;	
	                    		// Cleared here, before any later runnable runs, so the player is
	                    		// launched once.
	                    		GllobalItem.EncodeDone=false;
	                    		
	                    		// The player reads the finished file's path from this global.
	                    		GllobalItem.VIDEOPATH=FinalVideo;
	        	               
	        	                	
	        	                	Intent ii=new Intent(getApplicationContext(),VideoPlayerActivity.class);
	        	                	ii.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	                	startActivity(ii);
	        	                	// The ad is requested after the player is started, and it
	        	                	// appears only once it has loaded.
	        	                	interstitial();
	        		
	        	                	
	        	               	// The working folders, including the .temp2 frames just encoded,
	        	               	// are deleted only after encoding has finished.
	        	               	MainActivity.DeleteRecursive(new File("/mnt/sdcard/Video Maker/Images"));
	        	             	MainActivity.DeleteRecursive(new File("/mnt/sdcard/Video Maker/.temp2"));
	        	             	MainActivity.DeleteRecursive(new File("/mnt/sdcard/Video Maker/MyFolder/.Images"));
	        	             	MainActivity.DeleteRecursive(new File("/mnt/sdcard/Video Maker/editor"));
	        	                	
	        	                	
	        	                	finish();
	        	               }
	        	                
	                    	
	                    	circularProgressBar.setProgressValue(progressValue);
	                    }
	                });
	                try 
	                {
	                	// Reads progressValue, which is written on the UI thread, so the stop can
	                	// lag by one or more sleep intervals.
	                	if(progressValue==100)
	                	{
	                		// After this the loop still sleeps once more before the thread ends.
	                		flag=true;
	                		
	                		GllobalItem.EncodeDone=false;
	                	}
	                	
	                    // tickInterval is always set in onCreate; 1100 ms applies only if it is zero.
	                    if(tickInterval!=0)
	                    {
	                    	Thread.sleep(tickInterval);
	                    }
	                    
	                    else
	                    {
	                    	Thread.sleep(1100);
	                    }
	                } 
	                catch (InterruptedException e)
	                {
	                    e.printStackTrace();
	                }
	            }
	        }
	    }).start();
	}
	
	
	/**
	 * Chooses one of four encoder calls. Theme and music both set uses the overlay-plus-music
	 * command. Only the theme set uses the overlay command. Only the music set uses the music
	 * command, which is also given TOTALDURATION. Neither set encodes the bare images. Each branch
	 * clears EncodeDone before its call and sets it after.
	 */
	public class processVideo extends AsyncTask<File,Integer,Integer>
	{

		@Override
	    protected Integer doInBackground(File... arg0)
	    {
	    	
			
			if(GllobalItem.SAVETHEMECOLOR!=null &&  GllobalItem.MUSICSTRING!=null)
			{
		    	
		    	// A numbered-sequence pattern, so the encoder reads image_1.jpg, image_2.jpg and
		    	// so on from .temp2.
		    	String inputimage="/mnt/sdcard/Video Maker/.temp2/image_%d.jpg";
		    	
		    	// EncodeDone becomes true only after the encode call returns, which is the signal
		    	// the progress loop waits for.
		    	GllobalItem.EncodeDone = false;
				FFMPEGcommand.CreateVideoWithOverlayWithMusic(GllobalItem.FRAMERATE,inputimage,GllobalItem.SAVETHEMECOLOR,GllobalItem.MUSICSTRING,FinalVideo);
				GllobalItem.EncodeDone = true;
		    	
			}
			else if(GllobalItem.SAVETHEMECOLOR!=null)
			{
		    	
		    	String inputimage="/mnt/sdcard/Video Maker/.temp2/image_%d.jpg";
		    	
		    	GllobalItem.EncodeDone = false;
				FFMPEGcommand.CreateVideoWithOverlay(GllobalItem.FRAMERATE,inputimage,GllobalItem.SAVETHEMECOLOR,FinalVideo);
				GllobalItem.EncodeDone = true;
			}
			else if(GllobalItem.MUSICSTRING!=null)
		    {
				String inputimage="/mnt/sdcard/Video Maker/.temp2/image_%d.jpg";
				
				GllobalItem.EncodeDone = false;
				FFMPEGcommand.CreateVideoWithMusic(GllobalItem.FRAMERATE,inputimage,GllobalItem.MUSICSTRING,GllobalItem.TOTALDURATION,FinalVideo);
				GllobalItem.EncodeDone = true;
			}
			else
			{
				String inputimage="/mnt/sdcard/Video Maker/.temp2/image_%d.jpg"; 
			
				GllobalItem.EncodeDone = false;
				FFMPEGcommand.CreateVideoWithoutMusic(GllobalItem.FRAMERATE,inputimage,FinalVideo);
				GllobalItem.EncodeDone = true;
			}
	    	
			// There is no onPostExecute, so the return value is unused and completion is seen only
			// through EncodeDone.
			return null;
	    	
	    }
	}
		/**
		 * The empty body does not call super, so Back is ignored while this screen is showing.
		 */
		public void onBackPressed() 
		{
			
		}
		
		
		public void interstitial()
	    {
	    	
	        // A new ad object is built on every call and bound to this activity.
	        interstitial = new InterstitialAd(this);
	        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

	        interstitial.loadAd(adRequest);
	        // Showing from onAdLoaded means the ad appears as soon as it arrives, with no separate
	        // trigger.
	        interstitial.setAdListener(new AdListener() {
	            public void onAdLoaded() {
	                displayInterstitial();
	            }
	        });
	    	
	    	
	    }
		
		
		 public void displayInterstitial() {
		        // The isLoaded check keeps show from running before the ad has loaded.
		        if (interstitial.isLoaded()) 
		        {
		            interstitial.show();
		        }
		    }
		
		@Override
		protected void onResume() 
		{
			super.onResume();
			// Without Play services the banner is never loaded and keeps its layout visibility.
			int status = GooglePlayServicesUtil
					.isGooglePlayServicesAvailable(getApplicationContext());
			if (status == ConnectionResult.SUCCESS) 
			{
				adView = (AdView)findViewById(R.id.video_process_adView);
				// The banner becomes visible only after an ad loads, so an empty slot is not
				// shown.
				adView.setAdListener(new AdListener() {
					public void onAdLoaded() {
						adView.setVisibility(View.VISIBLE);
					}
				});
				adView.loadAd(adRequest);
			}
		}
	
	
}
