/*
 * Shows a preview of the chosen slide images with an optional theme frame, colour filter, front
 * and back covers and background music, then prepares the image files for video making. Most state
 * lives in static fields of GllobalItem and in files under the Video Maker folders. onCreate
 * rebuilds the whole screen from that state, which is why the clear buttons only change the state
 * and call recreate(). A worker thread steps through DisplaySlide for the preview, while a Handler
 * loop on the main thread moves the audio seek bar. Saving goes through FINALBUTTONCLICK and then
 * VeryLongAsyncTask.onPostExecute, which renames and writes numbered JPEGs into .temp2, picks
 * SAVETHEMECOLOR and starts VideoProcessActivity.
 */
package fendevex.click.video.maker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolor.ThemeSelect.ThemeSelectMainActivity;
import me.drakeet.materialdialog.MaterialDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import net.pocketmagic.android.DynamicGridView.DynamicGridView;

public class SlideShowImageActivity extends Activity implements OnClickListener {
	/**
	 * ivThumb to ivThumb4 are the four option tiles handled in onClick (theme, filter, front
	 * cover, back cover). ivThumbColor to ivThumbColor9 are the swatches inside the nine filter
	 * rows.
	 */
	ImageView slideshow, imgicon, ivThumb, ivThumb2, ivThumb3, ivThumb4,
			ivThumbColor, ivThumbColor2, ivThumbColor3,ivThumbColor4,ivThumbColor5,ivThumbColor6
			,ivThumbColor7,ivThumbColor8,ivThumbColor9;

	/**
	 * ivPreview2 shows the chosen theme frame and ivPreview3 the chosen filter image, next to the
	 * slide shown in slideshow.
	 */
	ImageView ivPreview2, ivPreview3;
	public int currentimageindex = 0;
	ArrayList<Bitmap> nn = new ArrayList<Bitmap>();
	boolean color;
	public static String filePath;
	/**
	 * This holds the list object DisplaySlide referred to when the activity was built, so a remove
	 * through SELECTPATH also changes the shared slide list.
	 */
	ArrayList<String> SELECTPATH = GllobalItem.DisplaySlide;

	public File[] listFile;
	ArrayList<String> f = new ArrayList<String>();

	ImageButton playpause, videoplay, selectaudio, deleteaudio, btn_save_share,
			cbSlideCount, ivBtnCleraFilter, ivBtnClear, ivBtnClear2,
			ivBtnClear3, ivBtnClear4;
	TextView tvNoofSlide, tvSlideDuration, tvSlideCount, audiopathtitle,
			audiotime;
	/**
	 * Holds the file path resolved from the picked audio item, or null when no track is chosen.
	 */
	public static String musicuri = null;
	/**
	 * Starts as an empty player, so the isPlaying and pause checks in onClick work before any
	 * track exists; loadMusic replaces it.
	 */
	private MediaPlayer mediaPlayer = new MediaPlayer();
	private SeekBar audioSeekBar;
	/**
	 * Both times are in milliseconds, as returned by MediaPlayer.
	 */
	private double startTime = 0;
	private double finalTime = 0;
	/**
	 * This Handler is created with the activity on the main thread, so runnables posted to it can
	 * touch views directly.
	 */
	private final Handler handler = new Handler();
	int count = 0;
	/**
	 * volatile because the play button and onDestroy write this flag on the UI thread while the
	 * slide thread reads it in its loop condition.
	 */
	volatile boolean previewRunning = true;
	Thread t;
	LinearLayout playerlayout, llSlideDetail, llBottomOption, llBottomView;

	MaterialDialog mMaterialDialog;
	View mFilterColr, mFilterColr2, mFilterColr3,mFilterColr4,mFilterColr5,mFilterColr6,
	mFilterColr7,mFilterColr8,mFilterColr9;

	DynamicGridView dm = new DynamicGridView();
	int playPresses;
	int j;
	public final int LOAD_AUDIO_GALLARY = 1;
	/**
	 * Seconds per slide, used only for the duration label in onCreate; the dialog and
	 * FINALBUTTONCLICK read tvSlideCount instead.
	 */
	int DEFAULTSECOND = 2;
	int previewPresses = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Hides the status bar, so the preview uses the whole display.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_videoplay);
		// Resets the saved position, so a new preview on this screen begins at the first slide.
		GllobalItem.PreviewSlide = 0;
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		slideshow = (ImageView) findViewById(R.id.ivPreview);
		ivPreview2 = (ImageView) findViewById(R.id.ivPreview2);
		ivPreview3 = (ImageView) findViewById(R.id.ivPreview3);

		imgicon = (ImageView) findViewById(R.id.imgicon);
		tvNoofSlide = (TextView) findViewById(R.id.tvNoofSlide);
		tvSlideDuration = (TextView) findViewById(R.id.tvSlideDuration);
		tvSlideCount = (TextView) findViewById(R.id.tvSlideCount);
		audiopathtitle = (TextView) findViewById(R.id.txtAudioTitle);
		audiotime = (TextView) findViewById(R.id.txttime);

		mFilterColr = findViewById(R.id.mFilterColr);
		mFilterColr2 = findViewById(R.id.mFilterColr2);
		mFilterColr3 = findViewById(R.id.mFilterColr3);
		mFilterColr4 = findViewById(R.id.mFilterColr4);
		mFilterColr5 = findViewById(R.id.mFilterColr5);
		mFilterColr6 = findViewById(R.id.mFilterColr6);
		mFilterColr7 = findViewById(R.id.mFilterColr7);
		mFilterColr8 = findViewById(R.id.mFilterColr8);
		mFilterColr9 = findViewById(R.id.mFilterColr9);
		videoplay = (ImageButton) findViewById(R.id.ivBtnPreview);
		cbSlideCount = (ImageButton) findViewById(R.id.cbSlideCount);
		deleteaudio = (ImageButton) findViewById(R.id.btndeleteaudio);
		playpause = (ImageButton) findViewById(R.id.btnplay);
		selectaudio = (ImageButton) findViewById(R.id.ivBtnAddMusic);

		ivBtnCleraFilter = (ImageButton) findViewById(R.id.ivBtnCleraFilter);
		ivBtnClear = (ImageButton) findViewById(R.id.ivBtnClear);
		ivBtnClear2 = (ImageButton) findViewById(R.id.ivBtnClear2);
		ivBtnClear3 = (ImageButton) findViewById(R.id.ivBtnClear3);
		ivBtnClear4 = (ImageButton) findViewById(R.id.ivBtnClear4);
		btn_save_share = (ImageButton) findViewById(R.id.btn_save_share);

		ivThumb = (ImageView) findViewById(R.id.ivThumb);
		ivThumb2 = (ImageView) findViewById(R.id.ivThumb2);
		ivThumb3 = (ImageView) findViewById(R.id.ivThumb3);
		ivThumb4 = (ImageView) findViewById(R.id.ivThumb4);

		// Each filter row includes the same layout, so the swatch and subtitle are looked up
		// inside their own container rather than through the activity, where the shared id would
		// match only one of them.
		ivThumbColor = (ImageView) mFilterColr.findViewById(R.id.ivThumbColor);
		ivThumbColor2 = (ImageView) mFilterColr2
				.findViewById(R.id.ivThumbColor);
		ivThumbColor3 = (ImageView) mFilterColr3
				.findViewById(R.id.ivThumbColor);
		
		ivThumbColor4 = (ImageView) mFilterColr4 .findViewById(R.id.ivThumbColor);
		ivThumbColor5 = (ImageView) mFilterColr5 .findViewById(R.id.ivThumbColor);
		ivThumbColor6 = (ImageView) mFilterColr6 .findViewById(R.id.ivThumbColor);
		ivThumbColor7 = (ImageView) mFilterColr7 .findViewById(R.id.ivThumbColor);
		ivThumbColor8 = (ImageView) mFilterColr8 .findViewById(R.id.ivThumbColor);
		ivThumbColor9 = (ImageView) mFilterColr9 .findViewById(R.id.ivThumbColor);
		llSlideDetail = (LinearLayout) findViewById(R.id.llSlideDetail);

		TextView tvSubTitleColor = (TextView) mFilterColr
				.findViewById(R.id.tvSubTitleColor);
		tvSubTitleColor.setText(R.string.filter_red);
		
		TextView tvSubTitleColor2 = (TextView) mFilterColr2
				.findViewById(R.id.tvSubTitleColor);
		tvSubTitleColor2.setText(R.string.filter_colorfull);
		
		
		TextView tvSubTitleColor3 = (TextView) mFilterColr3
				.findViewById(R.id.tvSubTitleColor);
		tvSubTitleColor3.setText(R.string.filter_green);
		
		TextView tvSubTitleColor4 = (TextView) mFilterColr4 .findViewById(R.id.tvSubTitleColor);
		tvSubTitleColor4.setText(R.string.filter_yellow);
		
		
		TextView tvSubTitleColor5= (TextView) mFilterColr5 .findViewById(R.id.tvSubTitleColor);
		tvSubTitleColor5.setText(R.string.filter_vigntee);
		
		TextView tvSubTitleColor6 = (TextView) mFilterColr6 .findViewById(R.id.tvSubTitleColor);
		tvSubTitleColor6.setText(R.string.filter_blue);
		
		TextView tvSubTitleColor7 = (TextView) mFilterColr7 .findViewById(R.id.tvSubTitleColor);
		tvSubTitleColor7.setText(R.string.filter_gradient);
		
		TextView tvSubTitleColor8 = (TextView) mFilterColr8 .findViewById(R.id.tvSubTitleColor);
		tvSubTitleColor8.setText(R.string.filter_grey);
		
		TextView tvSubTitleColor9 = (TextView) mFilterColr9 .findViewById(R.id.tvSubTitleColor);
		tvSubTitleColor9.setText(R.string.filter_sepia);
		
		playerlayout = (LinearLayout) findViewById(R.id.llMusicView);

		llBottomOption = (LinearLayout) findViewById(R.id.llBottomOption);
		llBottomView = (LinearLayout) findViewById(R.id.llBottomView);
		ivThumb.setOnClickListener(this);
		ivThumb2.setOnClickListener(this);
		ivThumb3.setOnClickListener(this);
		ivThumb4.setOnClickListener(this);
		// These three registrations are replaced by the anonymous listeners set below, because a
		// view keeps only one click listener.
		ivThumbColor.setOnClickListener(this);
		ivThumbColor2.setOnClickListener(this);
		ivThumbColor3.setOnClickListener(this);
		ivBtnClear.setOnClickListener(this);
		ivBtnClear2.setOnClickListener(this);
		ivBtnClear3.setOnClickListener(this);
		ivBtnClear4.setOnClickListener(this);
		btn_save_share.setOnClickListener(this);
		imgicon.setOnClickListener(this);

		// Cleared here and computed again in FINALBUTTONCLICK once the seconds per slide are
		// known.
		GllobalItem.TWICEDURATION = 0;

        // Shows the first slide right away; the guard avoids get(0) on an empty list.
        if (GllobalItem.DisplaySlide.size()>0)
		    slideshow.setImageURI(Uri.parse(GllobalItem.DisplaySlide.get(0)));


		// Each swatch is decoded once and scaled to 60 by 60 for its thumbnail. The listeners
		// below capture the same bitmap and scale it again to the full display size when it is
		// saved.
		Bitmap Red = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.red), 60, 60, true);
		Bitmap Colorfull = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.colorful), 60, 60, true);
		
		Bitmap Green = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.green), 60, 60, true);
		
		Bitmap Yellow = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.yellow), 60, 60, true);
		
		Bitmap Vigntee = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.vigntee), 60, 60, true);
		
		Bitmap Blue = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.blue), 60, 60, true);
		
		Bitmap Gradient = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.gradient), 60, 60, true);
		
		Bitmap Grey = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.grey), 60, 60, true);
		
		Bitmap Sepia = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.sepia), 60, 60, true);
		
		
		
		ivThumbColor.setImageBitmap(Red);
		ivThumbColor2.setImageBitmap(Colorfull);
		ivThumbColor3.setImageBitmap(Green);
		ivThumbColor4.setImageBitmap(Yellow);
		ivThumbColor5.setImageBitmap(Vigntee);
		ivThumbColor6.setImageBitmap(Blue);
		ivThumbColor7.setImageBitmap(Gradient);
		ivThumbColor8.setImageBitmap(Grey);
		ivThumbColor9.setImageBitmap(Sepia);
		
		Display display = getWindowManager().getDefaultDisplay();
		// Every swatch listener follows the same steps: show the filter in ivPreview3 and
		// ivThumb2, show its clear button, write it as temp/color.png through SaveImage, and store
		// that path in SAVETHEMECOLOR.
		ivThumbColor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("Click", "red ");
				ivPreview3.setImageResource(R.drawable.red);
				ivBtnClear2.setVisibility(View.VISIBLE);
				ivThumb2.setImageResource(R.drawable.red);
				// The display size taken above sets the saved overlay size. For a 1080 by 1920
				// display the 60 by 60 swatch is stretched to 1080 by 1920 before writing.
				SaveImage(Bitmap.createScaledBitmap(Red, display.getWidth(), display.getHeight(),true));
				
				GllobalItem.SAVETHEMECOLOR =null;
				GllobalItem.SAVETHEMECOLOR="/mnt/sdcard/Video Maker/temp/color.png";

			}
		});
		ivThumbColor2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("Click", "colorful ");
				ivPreview3.setImageResource(R.drawable.colorful);
				ivBtnClear2.setVisibility(View.VISIBLE);
				ivThumb2.setImageResource(R.drawable.colorful);
				SaveImage(Bitmap.createScaledBitmap(Colorfull, display.getWidth(), display.getHeight(),true));
				GllobalItem.SAVETHEMECOLOR =null;
				GllobalItem.SAVETHEMECOLOR="/mnt/sdcard/Video Maker/temp/color.png";

			}
		});
		ivThumbColor3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("Click", "green ");
				ivPreview3.setImageResource(R.drawable.green);
				ivBtnClear2.setVisibility(View.VISIBLE);
				ivThumb2.setImageResource(R.drawable.green);
				
				SaveImage(Bitmap.createScaledBitmap(Green, display.getWidth(), display.getHeight(),true));
				GllobalItem.SAVETHEMECOLOR =null;
				GllobalItem.SAVETHEMECOLOR="/mnt/sdcard/Video Maker/temp/color.png";

			}
		});
		
		ivThumbColor4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("Click", "yellow ");
				ivPreview3.setImageResource(R.drawable.yellow);
				ivBtnClear2.setVisibility(View.VISIBLE);
				ivThumb2.setImageResource(R.drawable.yellow);
				
				SaveImage(Bitmap.createScaledBitmap(Yellow, display.getWidth(), display.getHeight(),true));
				GllobalItem.SAVETHEMECOLOR =null;
				GllobalItem.SAVETHEMECOLOR="/mnt/sdcard/Video Maker/temp/color.png";

			}
		});
		
		ivThumbColor5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("Click", "vignette ");
				ivPreview3.setImageResource(R.drawable.vigntee);
				ivBtnClear2.setVisibility(View.VISIBLE);
				ivThumb2.setImageResource(R.drawable.vigntee);
				
				SaveImage(Bitmap.createScaledBitmap(Vigntee, display.getWidth(), display.getHeight(),true));
				GllobalItem.SAVETHEMECOLOR =null;
				GllobalItem.SAVETHEMECOLOR="/mnt/sdcard/Video Maker/temp/color.png";

			}
		});
		
		ivThumbColor6.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("Click", "blue ");
				ivPreview3.setImageResource(R.drawable.blue);
				ivBtnClear2.setVisibility(View.VISIBLE);
				ivThumb2.setImageResource(R.drawable.blue);
				
				SaveImage(Bitmap.createScaledBitmap(Blue, display.getWidth(), display.getHeight(),true));
				GllobalItem.SAVETHEMECOLOR =null;
				GllobalItem.SAVETHEMECOLOR="/mnt/sdcard/Video Maker/temp/color.png";

			}
		});
		
		ivThumbColor7.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("Click", "grediant ");
				ivPreview3.setImageResource(R.drawable.gradient);
				ivBtnClear2.setVisibility(View.VISIBLE);
				ivThumb2.setImageResource(R.drawable.gradient);
				
				SaveImage(Bitmap.createScaledBitmap(Gradient, display.getWidth(), display.getHeight(),true));
				GllobalItem.SAVETHEMECOLOR =null;
				GllobalItem.SAVETHEMECOLOR="/mnt/sdcard/Video Maker/temp/color.png";

			}
		});
		
		ivThumbColor8.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("Click", "gray ");
				ivPreview3.setImageResource(R.drawable.grey);
				ivBtnClear2.setVisibility(View.VISIBLE);
				ivThumb2.setImageResource(R.drawable.grey);
				
				SaveImage(Bitmap.createScaledBitmap(Grey, display.getWidth(), display.getHeight(),true));
				GllobalItem.SAVETHEMECOLOR =null;
				GllobalItem.SAVETHEMECOLOR="/mnt/sdcard/Video Maker/temp/color.png";

			}
		});
		ivThumbColor9.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("Click", "sepia ");
				ivPreview3.setImageResource(R.drawable.sepia);
				ivBtnClear2.setVisibility(View.VISIBLE);
				ivThumb2.setImageResource(R.drawable.sepia);
				
				SaveImage(Bitmap.createScaledBitmap(Sepia, display.getWidth(), display.getHeight(),true));
				GllobalItem.SAVETHEMECOLOR =null;
				GllobalItem.SAVETHEMECOLOR="/mnt/sdcard/Video Maker/temp/color.png";

			}
		});

		ivBtnCleraFilter.setOnClickListener(this);

		// Reset on every build; onPostExecute sets it again from whichever theme and colour files
		// exist at save time.
		GllobalItem.SAVETHEMECOLOR = null;
		// A theme frame chosen on another screen shows as a 60 by 60 thumbnail, with the full
		// frame in ivPreview2 and its clear button shown.
		if (GllobalItem.THEMEFRAME == null) {
			ivBtnClear.setVisibility(View.GONE);

		} else {
			ivBtnClear.setVisibility(View.VISIBLE);
			File imgFile = new File(GllobalItem.THEMEFRAME);
			ivThumb.setImageBitmap(null);
			BitmapFactory.Options bmOptions = new BitmapFactory.Options();
			Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(),
					bmOptions);
			bitmap = Bitmap.createScaledBitmap(bitmap, 60, 60, true);
			ivThumb.setImageBitmap(bitmap);

			ivPreview2.setImageURI(Uri.parse(GllobalItem.THEMEFRAME));
			
		
		}

		// The filter choice is kept only as this file, so its presence after a recreate() decides
		// whether the filter thumbnail, overlay and clear button come back.
		if (!new File("/mnt/sdcard/Video Maker/temp/color.png").exists()) {
			ivBtnClear2.setVisibility(View.GONE);
			ivPreview3.setImageResource(R.drawable.transparent);
			
		} else {
			ivBtnClear2.setVisibility(View.VISIBLE);
			ivThumb2.setImageBitmap(BitmapFactory
					.decodeFile("/mnt/sdcard/Video Maker/temp/color.png"));
			ivPreview3.setImageBitmap(BitmapFactory
					.decodeFile("/mnt/sdcard/Video Maker/temp/color.png"));
		}

		// The front and back covers come from GllobalItem paths and show only as thumbnails with
		// their clear buttons.
		if (GllobalItem.FRONTCOVER == null) {
			ivBtnClear3.setVisibility(View.GONE);

		} else {
			ivBtnClear3.setVisibility(View.VISIBLE);
			File imgFile = new File(GllobalItem.FRONTCOVER);
			BitmapFactory.Options bmOptions = new BitmapFactory.Options();

			Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(),
					bmOptions);
			bitmap = Bitmap.createScaledBitmap(bitmap, 60, 60, true);
			ivThumb3.setImageBitmap(bitmap);
		}

		if (GllobalItem.BACKCOVER == null) {
			ivBtnClear4.setVisibility(View.GONE);

		} else {
			ivBtnClear4.setVisibility(View.VISIBLE);
			File imgFile = new File(GllobalItem.BACKCOVER);

			BitmapFactory.Options bmOptions = new BitmapFactory.Options();

			Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(),
					bmOptions);
			bitmap = Bitmap.createScaledBitmap(bitmap, 60, 60, true);
			ivThumb4.setImageBitmap(bitmap);
		}

		 // Restores the player for a track chosen before this screen was rebuilt.
		 if(GllobalItem.MUSICSTRING!=null){
		 loadMusic(); }

		 int pic = GllobalItem.DisplaySlide.size();
		tvNoofSlide.setText(pic + " Slides");
		// Initial estimate at DEFAULTSECOND per slide; for example 5 slides give "10 Seconds".
		tvSlideDuration.setText((DEFAULTSECOND * pic) + " Seconds");

		cbSlideCount.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSlideLengthDialog();
			}
		});

		// Removes the track and shows the add-music button again. playPresses returns to 0, so a
		// later track starts on the first press.
		deleteaudio.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				musicuri = null;
				GllobalItem.MUSICSTRING = null;
				audiopathtitle.setText("");
				playerlayout.setVisibility(LinearLayout.GONE);
				selectaudio.setVisibility(Button.VISIBLE);
				llSlideDetail.setGravity(Gravity.CENTER);
				mediaPlayer.stop();
				playPresses = 0;
			}
		});

		playpause.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Odd counts start playback and even counts pause it; playPresses is reset to 0 whenever a
				// track is loaded or removed, so the next press plays.
				playPresses = playPresses + 1;
				if (playPresses % 2 == 0) {
					mediaPlayer.pause();
					playpause.setBackgroundResource(R.drawable.playbtn);
					audioSeekBar.setProgress(mediaPlayer.getCurrentPosition());
				} else {
					mediaPlayer.start();
					playpause.setBackgroundResource(R.drawable.pause);
					startPlayProgressUpdater();
				}
			}

		});

		// The pick result returns to onActivityResult under LOAD_AUDIO_GALLARY.
		selectaudio.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent galleryIntent = new Intent(Intent.ACTION_PICK,
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(galleryIntent, LOAD_AUDIO_GALLARY);
			}
		});

		videoplay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Odd presses start the slide thread and even presses stop it; previewPresses is also
				// adjusted by the thread at the last slide.
				previewPresses = previewPresses + 1;
				if (previewPresses % 2 == 0) {
					previewRunning = false;
					videoplay.setBackgroundResource(R.drawable.playbtn);

				} else {
					previewRunning = true;
					startTimerThread();
					videoplay.setBackgroundResource(R.drawable.pause);

				}
			}
		});
		// Collects the paths of the plain files in Video Maker/Images into the list field; folders
		// are skipped.
		getFromSdcard();

	}

	/* Updates the audio seek bar and elapsed time once a second while playing */
	public void startPlayProgressUpdater() {
		// The seek bar's maximum is the track length in milliseconds, set in loadMusic, so the
		// current position can be used as progress directly.
		audioSeekBar.setProgress(mediaPlayer.getCurrentPosition());
		if (mediaPlayer.isPlaying()) {
			// The runnable calls this method again first, so while the track plays a new update is
			// posted every second. The loop ends once isPlaying is false, and onDestroy removes
			// any update still pending.
			Runnable notification = new Runnable() {
				public void run() {

					startPlayProgressUpdater();
					startTime = mediaPlayer.getCurrentPosition();
					// Formats minutes and the remaining seconds; for example 75000 ms gives
					// toMinutes 1 and 75 minus 60, so "01:15".
					audiotime
							.setText(String.format(
									"0%d:%d",
									TimeUnit.MILLISECONDS
											.toMinutes((long) startTime),
									TimeUnit.MILLISECONDS
											.toSeconds((long) startTime)
											- TimeUnit.MINUTES
													.toSeconds(TimeUnit.MILLISECONDS
															.toMinutes((long) startTime))));
				}
			};

			handler.postDelayed(notification, 1000);
		} else {
			// When playback has stopped, the seek bar goes back to the start.
			mediaPlayer.pause();
			audioSeekBar.setProgress(0);
		}
	}

	/* Activitiy Result For Audio File */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == LOAD_AUDIO_GALLARY && resultCode == RESULT_OK) {
			// The picked item is a content Uri, which is turned into a file path so the file's
			// existence can be checked before loading.
			Uri music = data.getData();

			musicuri = getRealPathFromURI(music);
			// Stored globally, so other screens and a rebuilt onCreate can see the chosen track.
			GllobalItem.MUSICSTRING = musicuri;

			if (musicuri != null && new File(musicuri).exists()) {
				loadMusic();
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.toast_audio_not_exist, 1000).show();
			}
		}
		if (requestCode == 2) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/* For Play a Music in the MediaPlayer */
	private void loadMusic() {

		// audiop is the part of the track path that SubStringBetween returns between "/" and ".",
		// and it is used only for the title label.
		String audiop = SubStringBetween.subStringBetween(
				GllobalItem.MUSICSTRING.toString(), "/", ".");
		// Swaps the add-music button for the player controls before the track is opened.
		selectaudio.setVisibility(Button.GONE);
		playerlayout.setVisibility(LinearLayout.VISIBLE);

		if (GllobalItem.MUSICSTRING != null) {
			// Playback starts paused, so the first play/pause press (playPresses becomes 1) starts it.
			playPresses = 0;
			// Titles over 26 characters are cut to their first 25 plus ".."; shorter ones get
			// ".mp3" appended. For example a 30-character name shows as 25 characters and "..".
			if (audiop.length() > 26) {
				audiopathtitle.setText(audiop.substring(0, 25) + "..");
			} else {
				audiopathtitle.setText(audiop + ".mp3");
			}
			llSlideDetail.setGravity(Gravity.CENTER_VERTICAL);
			try {
				// The previous player is released before a new one is created, so only one player
				// holds the audio at a time.
				mediaPlayer.release();
				// MediaPlayer.create returns null when the Uri cannot be opened. The getDuration
				// call then throws, and the catch block below handles that case.
				mediaPlayer = MediaPlayer.create(
						SlideShowImageActivity.this,
						Uri.parse(GllobalItem.MUSICSTRING));

				audioSeekBar = (SeekBar) findViewById(R.id.seekBarAudio);
				audioSeekBar.setMax(mediaPlayer.getDuration());
				finalTime = mediaPlayer.getDuration();
				startTime = mediaPlayer.getCurrentPosition();
				// Returning false leaves the touch to the SeekBar itself, so the thumb still moves
				// while seekChange follows its progress.
				audioSeekBar.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						seekChange(v);
						return false;
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
				Toast.makeText(getApplicationContext(),
						R.string.error_audio_load_failed, 1000).show();
				musicuri = null;
				GllobalItem.MUSICSTRING = null;
				audiopathtitle.setText("");
				playerlayout.setVisibility(LinearLayout.GONE);
				selectaudio.setVisibility(Button.VISIBLE);
				llSlideDetail.setGravity(Gravity.CENTER);
				// A fresh player, as before any track, for the later play, pause and stop calls.
				mediaPlayer = new MediaPlayer();
				playPresses = 0;

			}
		}
	}

	private void seekChange(View v) {

		// Seeks only while playing; a drag on a paused track moves the bar but not the playback
		// position.
		if (mediaPlayer.isPlaying()) {
			SeekBar sb = (SeekBar) v;
			mediaPlayer.seekTo(sb.getProgress());
		}

	}

	/* find a real path from uri for playing media from the mediaplayer */
	public String getRealPathFromURI(Uri contentUri) {
		// The picked Uri is queried for its DATA column, and the file path in the first row is
		// returned.
		String[] proj = { MediaStore.Audio.Media.DATA };
		CursorLoader loader = new CursorLoader(getApplicationContext(),
				contentUri, proj, null, null, null);
		// loadInBackground runs the query on the calling thread and returns the cursor directly.
		Cursor cursor = loader.loadInBackground();
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
		cursor.moveToFirst();
		String result = cursor.getString(column_index);
		cursor.close();
		return result;
	}

	public void getFromSdcard() {

		File file = new File(
				Environment.getExternalStorageDirectory(),
				"Video Maker/Images");

		// Entries are added to the list field, so calling this again adds the same paths again.
		if (file.isDirectory()) {

			listFile = file.listFiles();

			for (int i = 0; i < listFile.length; i++) {

				if (!listFile[i].isDirectory()) {

					f.add(listFile[i].getAbsolutePath());

				} else {
					Log.i("This is Directory", "not File");
				}

			}
		} else {
			Log.e("Directory not Found..", "null");
		}
	}

	/**
	 * Resumes from the slide stored in PreviewSlide, so pausing and pressing play again continues
	 * where it stopped.
	 */
	public void startTimerThread() {
		count = GllobalItem.PreviewSlide;
		// A new thread is started on each odd press of the preview button. The running flag, not
		// an interrupt, is what stops a thread.
		t = new Thread() {

			public void run() {
				// previewRunning is cleared by the play button, by the last slide, by leaving through
				// imgicon or when the screen is destroyed; the loop ends after its current sleep,
				// or at once when no slide is left to show.
				while (previewRunning && count < GllobalItem.DisplaySlide.size()) {
					// The image view can be changed only on the UI thread, so each step posts the
					// slide change there.
					runOnUiThread(new Runnable() {
						public void run() {
							slideshow.setImageURI(Uri.parse(SELECTPATH
									.get(count)));
							// Stores the shown index, so a pause followed by play resumes at the
							// slide last displayed.
							GllobalItem.PreviewSlide = count;
							
							// On the last slide the button shows play again and previewPresses drops by
							// one, so the next press counts as odd and restarts.
							if(count+1==GllobalItem.DisplaySlide.size()){
							videoplay.setBackgroundResource(R.drawable.playbtn);
							previewPresses=previewPresses-1;
							}
						}
					});
					try {
						// Each slide stays on screen for 1.5 seconds before the index moves on.
						Thread.sleep(1500);
						count++;
						// Reaching the end resets PreviewSlide to 0, so the next run starts from the
						// first slide.
						if (count == GllobalItem.DisplaySlide.size()) {
							previewRunning = false;
							GllobalItem.PreviewSlide = 0;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};

		t.start();
	}

	/* Stops the slide thread and releases the music when the screen goes, as on recreate() */
	@Override
	protected void onDestroy() {
		// Clearing the flag ends the slide thread's loop, and removing pending callbacks stops the
		// seek bar updates before the player is released.
		previewRunning = false;
		handler.removeCallbacksAndMessages(null);
		mediaPlayer.release();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// All the option tiles and clear buttons share this handler, and the view id picks the
		// action.
		if (v.getId() == R.id.btn_save_share) {
			FINALBUTTONCLICK();
		} else if (v.getId() == R.id.ivThumb) {
			// Music is paused before leaving, because the activity finishes and a later screen
			// will build a new one.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
			Intent thmelist = new Intent(getApplicationContext(),
					ThemeSelectMainActivity.class);
			startActivity(thmelist);
			finish();
		} else if (v.getId() == R.id.ivThumb2) {
			// Switches the bottom bar from the option tiles to the filter list; ivBtnCleraFilter
			// and the back key switch it back.
			llBottomOption.setVisibility(View.GONE);
			llBottomView.setVisibility(View.VISIBLE);
		} else if (v.getId() == R.id.ivThumb3) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
			Intent frontlist = new Intent(this, FrontSelectActivity.class);
			startActivity(frontlist);
			finish();
		} else if (v.getId() == R.id.ivThumb4) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
			Intent backlist = new Intent(this, BackSelectActivity.class);
			startActivity(backlist);
			finish();
		} else if (v.getId() == R.id.ivBtnCleraFilter) {
			llBottomView.setVisibility(View.GONE);
			llBottomOption.setVisibility(View.VISIBLE);
		} else if (v.getId() == R.id.ivBtnClear) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
			// The theme is cleared globally and recreate() rebuilds the screen, so onCreate hides
			// the theme thumbnail and frame.
			GllobalItem.THEMEFRAME = null;
			ivBtnClear.setVisibility(View.GONE);
			ivThumb.setImageResource(R.drawable.themeicon);
			 recreate();
		} else if (v.getId() == R.id.ivBtnClear2) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
			ivBtnClear2.setVisibility(View.GONE);
			ivThumb2.setImageResource(R.drawable.coloricon);
			// Deleting color.png is what removes the filter, since onCreate checks that file to
			// restore it.
			if (new File("/mnt/sdcard/Video Maker/temp/color.png").exists()) {
				GridViewAdapter2.DeleteRecursive(new File(
						"/mnt/sdcard/Video Maker/temp/color.png"));
			}
			recreate();
		} else if (v.getId() == R.id.ivBtnClear3) {

			Log.e("Click Delete", "Front");
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
			// The cover path is removed from the slide list and from SelectedItem before the
			// global is cleared, because both removals need the path.
			SELECTPATH.remove(GllobalItem.FRONTCOVER);

			if (GllobalItem.SelectedItem.contains(GllobalItem.FRONTCOVER)) {
				GllobalItem.SelectedItem.remove(GllobalItem.FRONTCOVER);
			}
			GllobalItem.FRONTCOVER = null;
			ivBtnClear3.setVisibility(View.GONE);
			ivThumb3.setImageResource(R.drawable.frontcover);
			recreate();

		} else if (v.getId() == R.id.ivBtnClear4) {

			Log.e("Click Delete", "Back");
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
			SELECTPATH.remove(GllobalItem.BACKCOVER);

			if (GllobalItem.SelectedItem.contains(GllobalItem.BACKCOVER)) {
				GllobalItem.SelectedItem.remove(GllobalItem.BACKCOVER);
			}
			ivBtnClear4.setVisibility(View.GONE);
			GllobalItem.BACKCOVER = null;
			ivThumb4.setImageResource(R.drawable.backcover);
			recreate();

		} else if (v.getId() == R.id.mFilterColr) {
			ivPreview3.setImageResource(R.drawable.redcover);
			llBottomView.setVisibility(View.GONE);
			llBottomOption.setVisibility(View.VISIBLE);
			ivBtnClear2.setVisibility(View.VISIBLE);
			ivThumb2.setImageResource(R.drawable.redcover);

			// These branches store a colour flag and per-colour values in GllobalItem.
			// onPostExecute reads colorvalue when no theme frame is set.
			color = true;
			GllobalItem.colorvalue = color;
			GllobalItem.red = 101;
			GllobalItem.yellow=0;
			GllobalItem.green=0;

		} else if (v.getId() == R.id.mFilterColr2) {
		
			ivPreview3.setImageResource(R.drawable.greencover);
			llBottomView.setVisibility(View.GONE);
			llBottomOption.setVisibility(View.VISIBLE);
			ivBtnClear2.setVisibility(View.VISIBLE);
			ivThumb2.setImageResource(R.drawable.greencover);

			color = true;
			GllobalItem.colorvalue = color;

			GllobalItem.yellow=0;
			GllobalItem.red = 0;
			GllobalItem.green = 102;
		} else if (v.getId() == R.id.mFilterColr3) {
			
			ivPreview3.setImageResource(R.drawable.yellowcover);
			llBottomView.setVisibility(View.GONE);
			llBottomOption.setVisibility(View.VISIBLE);
			ivBtnClear2.setVisibility(View.VISIBLE);
			ivThumb2.setImageResource(R.drawable.yellowcover);
			color = true;
			GllobalItem.colorvalue = color;
			GllobalItem.yellow=103;
			GllobalItem.green = 0;
			GllobalItem.red = 0;
		}  else if (v.getId() == R.id.imgicon) {
			// Leaving through this icon throws away the session: covers are removed from the
			// selection, the preview thread stops, the slide list is cleared and the Images folder
			// is deleted.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
			if (GllobalItem.SelectedItem.contains(GllobalItem.FRONTCOVER)) {
				GllobalItem.SelectedItem.remove(GllobalItem.FRONTCOVER);
			}

			if (GllobalItem.SelectedItem.contains(GllobalItem.BACKCOVER)) {
				GllobalItem.SelectedItem.remove(GllobalItem.BACKCOVER);
			}
			previewRunning=false;
			GllobalItem.DisplaySlide.clear();
			GllobalItem.BACKCOVER = null;
			GllobalItem.FRONTCOVER = null;
			MainActivity.DeleteRecursive(new File(
					"/mnt/sdcard/Video Maker/Images"));
			finish();
		}
		
	}

	/**
	 * Asks for the seconds per slide and updates the slide-count and duration labels.
	 */
	public void showSlideLengthDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				SlideShowImageActivity.this);

		alertDialog.setTitle(R.string.dia_set_slide_title);
		alertDialog.setMessage(R.string.dia_set_slide_message);
		final EditText input = new EditText(SlideShowImageActivity.this);

		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		input.setLayoutParams(lp);
		alertDialog.setView(input);
		// Starts from the current label, so the dialog shows the present value.
		input.setText(tvSlideCount.getText().toString());
		alertDialog.setIcon(R.drawable.edit1);
		alertDialog.setCancelable(false);

		InputFilter[] FilterArray = new InputFilter[1];
		// At most two digits, and the number-only input type keeps the text numeric, so the value
		// is between 0 and 99.
		FilterArray[0] = new InputFilter.LengthFilter(2);
		input.setFilters(FilterArray);
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		input.setSelection(1);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);

		alertDialog.setPositiveButton(R.string.yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// Empty, "0" and "00" are rejected; other values such as "05" are accepted
						// and parse to 5.
						if (!input.getText().toString().matches("")
								&& !input.getText().toString().matches("00")
								&& !input.getText().toString().matches("0")) {
							tvSlideCount.setText(input.getText().toString());

							int sec = Integer.parseInt(input.getText()
									.toString());
							// The duration uses SelectedItem, not DisplaySlide as in onCreate; for
							// example 4 selected items at 5 seconds give "20 Seconds".
							int pic = GllobalItem.SelectedItem.size();
							tvSlideDuration.setText((pic * sec) + " Seconds");

						} else {
							dialog.cancel();
						}

					}
				});
		alertDialog.setNegativeButton(R.string.no,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		alertDialog.show();
	}

	/**
	 * Writes the filter overlay as PNG to Video Maker/temp/color.png under external storage,
	 * creating the folder first and replacing any older file.
	 */
	public static void SaveImage(Bitmap finalBitmap) {

		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + "/Video Maker/temp/");

		if (!myDir.exists()) {

			myDir.mkdirs();
		}
		if (new File("/mnt/sdcard/Video Maker/temp/color.png").exists()) {
			GridViewAdapter2.DeleteRecursive(new File(
					"/mnt/sdcard/Video Maker/temp/color.png"));
		}
		String fname = String.format("color.png");
		File file = new File(myDir, fname);
		if (file.exists())
			file.delete();
		try {
			FileOutputStream out = new FileOutputStream(file);
			finalBitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
			out.flush();
			out.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the front cover as .temp2/image_1.jpg, which is the slot left free by the renaming in
	 * onPostExecute.
	 */
	public static void SaveFront(Bitmap finalBitmap) {

		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + "/Video Maker/.temp2/");

		if (!myDir.exists()) {

			myDir.mkdirs();
		}

		if (new File("/mnt/sdcard/Video Maker/.temp2/image_1.jpg").exists()) {
			GridViewAdapter2.DeleteRecursive(new File(
					"/mnt/sdcard/Video Maker/.temp2/image_1.jpg"));
		}
		String fname = String.format("image_1.jpg");
		File file = new File(myDir, fname);
		if (file.exists())
			file.delete();
		try {
			FileOutputStream out = new FileOutputStream(file);
			finalBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.flush();
			out.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The file name takes its index from SelectedItem's size, so with 5 entries the back cover is
	 * written as image_5.jpg.
	 */
	public static void SaveBack(Bitmap finalBitmap) {

		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + "/Video Maker/.temp2/");

		if (!myDir.exists()) {

			myDir.mkdirs();
		}
		String fname = String.format("image_%d.jpg",
				GllobalItem.SelectedItem.size());
		File file = new File(myDir, fname);
		if (file.exists())
			file.delete();
		try {
			FileOutputStream out = new FileOutputStream(file);
			finalBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.flush();
			out.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the theme frame combined with the colour overlay as temp/themecolor.png, which
	 * onPostExecute then stores in SAVETHEMECOLOR.
	 */
	public static void SaveImageThemeColor(Bitmap finalBitmap) {

		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + "/Video Maker/temp/");

		if (!myDir.exists()) {

			myDir.mkdirs();
		}
		if (new File("/mnt/sdcard/Video Maker/temp/themecolor.png").exists()) {
			GridViewAdapter2.DeleteRecursive(new File(
					"/mnt/sdcard/Video Maker/temp/themecolor.png"));
		}
		String fname = String.format("themecolor.png");
		File file = new File(myDir, fname);
		if (file.exists())
			file.delete();
		try {
			FileOutputStream out = new FileOutputStream(file);
			finalBitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
			out.flush();
			out.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the theme frame alone as temp/theme.png, for a save without a colour overlay.
	 */
	public static void SaveThemedisplay(Bitmap finalBitmap) {

		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + "/Video Maker/temp/");

		if (!myDir.exists()) {

			myDir.mkdirs();
		}
		if (new File("/mnt/sdcard/Video Maker/temp/theme.png").exists()) {
			GridViewAdapter2.DeleteRecursive(new File(
					"/mnt/sdcard/Video Maker/temp/theme.png"));
		}
		String fname = String.format("theme.png");
		File file = new File(myDir, fname);
		if (file.exists())
			file.delete();
		try {
			FileOutputStream out = new FileOutputStream(file);
			finalBitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
			out.flush();
			out.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Draws topBitmap centred on top of the image decoded from backgroundPath
	public static Bitmap overlay(String backgroundPath, Bitmap topBitmap) {

		Bitmap bmp1 = BitmapFactory.decodeFile(backgroundPath);

		// The result has the background's size and pixel format, so the background is copied at
		// 1:1 before the top image is drawn.
		Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(),
				bmp1.getHeight(), bmp1.getConfig());
		Canvas canvas = new Canvas(bmOverlay);

		Matrix m = new Matrix();
		canvas.drawBitmap(bmp1, m, null);

		// Centres the top image. For example a 1080 by 1920 background and a 720 by 1280 top give
		// left 180 and top 320. A larger top image gets negative offsets and is cut at the edges.
		int left = (bmp1.getWidth() / 2) - (topBitmap.getWidth() / 2) ;
		int top = (bmp1.getHeight() / 2) - (topBitmap.getHeight() / 2) ;
		
		canvas.drawBitmap(topBitmap, left, top, null);
		return bmOverlay;
	}

	@Override
	public void onBackPressed() {

		// Back first closes the filter list when it is open. Otherwise it asks whether to save and
		// share, and never closes the screen by itself.
		if (llBottomView.getVisibility() == View.VISIBLE) {
			llBottomView.setVisibility(View.GONE);
			llBottomOption.setVisibility(View.VISIBLE);
		} else {
			mMaterialDialog = new MaterialDialog(this);
			mMaterialDialog.setTitle(R.string.dia_alert_title)
					.setMessage(R.string.dia_alert_message)
					.setPositiveButton(R.string.app_share,
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									mMaterialDialog.dismiss();
									FINALBUTTONCLICK();
								}

							})
					.setNegativeButton(R.string.cancel,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mMaterialDialog.dismiss();
								}

								private void startActivity2(Intent ii) {
								}
							}).setCanceledOnTouchOutside(false)
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {

						}
					}).show();

		}
	}

	public void FINALBUTTONCLICK() {
		// A draft folder marked for deletion is removed before the new output is made.
		if (GllobalItem.DELETETHISDRAFT != null) {
			DeleteRecursive(new File(GllobalItem.DELETETHISDRAFT));
		}

		getWindowManager().getDefaultDisplay();
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}

		// The label only ever holds digits, because showSlideLengthDialog filters its input to
		// numbers before storing them here.
		int secperslide = Integer.parseInt((String) tvSlideCount.getText());
		int TotalPic = GllobalItem.SelectedItem.size();
		float TotalDuration = (TotalPic * secperslide);

		float f = 1 * TotalPic / TotalDuration * (float) 1 / secperslide;
		GllobalItem.TOTALDURATION = TotalDuration;
		GllobalItem.FRAMERATE = "1/"+secperslide ;
		GllobalItem.TWICEDURATION = (TotalPic * secperslide) * 2;
		// The file work runs in the task's onPostExecute, which then starts VideoProcessActivity
		// and finishes this screen.
		new VeryLongAsyncTask(this).execute();

	}

	/**
	 * Children are deleted first, because File.delete does not remove a folder that still has
	 * entries.
	 */
	void DeleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory())
			for (File child : fileOrDirectory.listFiles())
				DeleteRecursive(child);

		fileOrDirectory.delete();
	}

	/**
	 * Shows a progress dialog around the output step. doInBackground does no work, so the file
	 * handling happens in onPostExecute on the main thread.
	 */
	class VeryLongAsyncTask extends AsyncTask<Void, Void, Void> {

		private final ProgressDialog progressDialog;

		public VeryLongAsyncTask(Context ctx) {
			progressDialog = MyCustomProgressDialog.ctor(ctx);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();

		}

		@Override
		protected Void doInBackground(Void... params) {

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Display display = getWindowManager().getDefaultDisplay();

			progressDialog.dismiss();
			File backblack = new File("/mnt/sdcard/Video Maker/temp/background.jpg");
			// With a front cover, the cover is combined with background.jpg and saved as
			// image_1.jpg. The slides are then moved one slot up, so with foldersize 3
			// Images/image_1 to image_3 become .temp2/image_2 to image_4.
			if (GllobalItem.FRONTCOVER != null) {
				String image = dm.compressImageFIXED(GllobalItem.FRONTCOVER,
						display);
				Bitmap b = dm.overlay(backblack.toString(), image);
				SaveFront(b);

				int value = GllobalItem.foldersize;
				String fromfile = "/Video Maker/Images/image_%d.jpg";
				String tofile = "/Video Maker/.temp2/image_%d.jpg";
				int d = 2;

				for (int i = 1; i <= value; i++) {
					File from = new File(Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ String.format(fromfile, i));
					File to = new File(Environment.getExternalStorageDirectory()
							.getAbsolutePath()
							+ String.format(tofile, d));

					from.renameTo(to);// from to
					d++;
				}

				String fullinputpath = "/mnt/sdcard/Video Maker/.temp2/image_1.jpg";
				String fulloutputpath = "/mnt/sdcard/Video Maker/.temp2/";
				String outputfile = "image_0.jpg";
				// In both branches image_1.jpg is also copied to image_0.jpg in .temp2.
				CopyFile.copyFile(fullinputpath, outputfile, fulloutputpath);

			} else {

				int value = GllobalItem.foldersize;
				String fromfile = "/Video Maker/Images/image_%d.jpg";
				String tofile = "/Video Maker/.temp2/image_%d.jpg";

				// The folder is created here because, without a front cover, SaveFront has not
				// already made it. The slides keep their indexes when moved.
				new File("/mnt/sdcard/Video Maker/.temp2").mkdirs();
				for (int i = 1; i <= value; i++) {
					File from = new File(Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ String.format(fromfile, i));
					File to = new File(Environment.getExternalStorageDirectory()
							.getAbsolutePath()
							+ String.format(tofile, i));

					from.renameTo(to);// from to

				}

				String fullinputpath = "/mnt/sdcard/Video Maker/.temp2/image_1.jpg";
				String fulloutputpath = "/mnt/sdcard/Video Maker/.temp2/";
				String outputfile = "image_0.jpg";
				CopyFile.copyFile(fullinputpath, outputfile, fulloutputpath);
			}

			if (GllobalItem.BACKCOVER != null) {

				String image = dm.compressImageFIXED(GllobalItem.BACKCOVER,
						display);
				Bitmap b = dm.overlay(backblack.toString(), image);
				SaveBack(b);
			}

			// The final SAVETHEMECOLOR follows this order: color.png first, then themecolor.png or
			// theme.png when a theme frame is set.
			if (new File("/mnt/sdcard/Video Maker/temp/color.png").exists()) {

				GllobalItem.SAVETHEMECOLOR = null;
				GllobalItem.SAVETHEMECOLOR = "/mnt/sdcard/Video Maker/temp/color.png";
			}

			if (GllobalItem.THEMEFRAME != null) {

				if (new File("/mnt/sdcard/Video Maker/temp/color.png").exists()) {

					// The frame is scaled to the display size and drawn centred over color.png, so
					// the filter shows around and through the frame.
					Bitmap theme = Bitmap
							.createScaledBitmap(
									BitmapFactory
											.decodeFile(GllobalItem.THEMEFRAME),
									display.getWidth(), display.getHeight(),
									true);

					Bitmap themeCOLOR = overlay("/mnt/sdcard/Video Maker/temp/color.png",
							theme);
					SaveImageThemeColor(themeCOLOR);
					GllobalItem.SAVETHEMECOLOR = null;
					GllobalItem.SAVETHEMECOLOR = "/mnt/sdcard/Video Maker/temp/themecolor.png";

					if (GllobalItem.MUSICSTRING != null) {
						Log.e("Color + Theme + Music", "");
					} else {
						Log.e("Color + Theme no Music", "");
					}

				} else {
					SaveThemedisplay(Bitmap
							.createScaledBitmap(
									BitmapFactory
											.decodeFile(GllobalItem.THEMEFRAME),
									display.getWidth(), display.getHeight(),
									true));
					GllobalItem.SAVETHEMECOLOR = null;
					GllobalItem.SAVETHEMECOLOR = "/mnt/sdcard/Video Maker/temp/theme.png";

					if (GllobalItem.MUSICSTRING != null) {
						Log.e(" Theme + Music", "");
					} else {
						Log.e("Theme +  No Music", "");
					}
				}

			} else {
				if (GllobalItem.colorvalue) {

					if (GllobalItem.MUSICSTRING != null) {
						Log.e("Color +   Music", "");
					} else {
						Log.e("COlor +  No Music", "");
					}
				} else {

					if (GllobalItem.MUSICSTRING != null) {
						Log.e("only Music", "");

					} else {
						Log.e("Without Music", "");

						Log.e("Click", "without music");
					}
				}
			}
			if (GllobalItem.THEMEFRAME != null) {
				String path = GllobalItem.MUSICSTRING;
			}

			Intent i = new Intent(getApplicationContext(),
					VideoProcessActivity.class);
			startActivity(i);
			finish();

		}
	}

}
