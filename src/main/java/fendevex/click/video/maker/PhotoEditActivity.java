/*
 * Runs a photo editing screen that loads one image, lets the user change it with one tool at a
 * time and saves the result as a JPEG in an editor folder. The image comes from a local path or an
 * https URL in the launching intent. Each tool reads the base bitmap oBitmap and stores its output
 * both in its own field and in Bapply, the result on screen. Apply makes Bapply the new base, so
 * apart from repeated rotation, effects build on each other only through Apply. Slider tools map
 * progress to a strength and compute the effect when the finger lifts. Done puts the saved file's
 * path into the shared selection lists in place of the source path and opens the grid screen.
 */
package fendevex.click.video.maker;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolor.adapter.SmileyAdapter;
import com.dalrolor.facebook.Utilities;
import com.dalrolor.gestures.SandboxView;
import com.dalrolor.photoeedit.ContrastSet;
import com.dalrolor.photoeedit.ReflectionEffect;
import com.dalrolor.photoeedit.RotateEffect;
import com.dalrolor.photoeedit.SetBrightness;
import com.dalrolor.photoeedit.SetSharpnessEffect;
import yuku.ambilwarna.AmbilWarnaDialog;
import yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener;
import com.edmodo.cropper.CropImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import net.pocketmagic.android.DynamicGridView.DynamicGridView;

/**
 * Implements OnClickListener so that every tool button, plus Done and Apply, is routed into the
 * single switch in onClick.
 */
public class PhotoEditActivity extends Activity implements OnClickListener {

	/**
	 * Edit toolbar, made visible only once an image has been loaded, either in initContent or
	 * after a successful download.
	 */
	LinearLayout scrollview;
	private InterstitialAd interstitial;
	/**
	 * Slider positions saved as the upper edge of the band last chosen; they are written back when
	 * the brightness or sharpness panel reopens while that tool's result still exists.
	 */
	int brightnessStep = 0;
	int sharpnessStep = 0;
	Random rand = new Random();
	/**
	 * False once Add in the text dialog has opened the text editor; every other tool button and
	 * backing out of the editor or dialog set it true again.
	 */
	Boolean canAddText = true;
	Boolean canAddEmoji = true;
	/**
	 * True once Add in the text editor has copied non-empty text into the preview; the editor's OK
	 * requires it.
	 */
	Boolean taddbutton = false;
	// ---------------------mirror variabl-------------------
	public Bitmap Mirror;
	/**
	 * These fields hold the last output of each tool. Each tool button nulls the other tools'
	 * fields without recycling them, so a non-null field marks that tool's result as the current
	 * one.
	 */
	public Bitmap crop;

	public Bitmap rotate;

	public Bitmap SmileyBitmap;
	public Bitmap contrast;
	public Bitmap sharp;
	public Bitmap blureffect;
	public Bitmap textB;
	/**
	 * Result shown when a finger lifts from the image; null until the first effect, in which case
	 * oBitmap is shown instead.
	 */
	public Bitmap Bapply;
	public Bitmap Bbrightness;
	/**
	 * Base bitmap that every tool reads; set from the decoded or downloaded image at start and
	 * replaced by Bapply on Apply.
	 */
	public Bitmap oBitmap;

	/**
	 * Static, so it is shared by every instance and outlives this activity; Done uses it to find
	 * the entries to replace or drop in the selection lists.
	 */
	public static String IMGPATH;
	int rotateValue;

	/**
	 * Strength passed to sharpenImage, set from the sharpness slider band.
	 */
	int sharpnessWeight;

	Button btnDone, btnApply;

	ImageView image;

	// ---------------------Text key and variable--------------
	TextView txtTextView;
	ImageView imgicon;
	CropImageView CropImage;
	Button btncropok;
	SandboxView sandb;
	View view, view1;

	// -------------------- Layout Variable --------------------//
	private LayoutInflater layoutInflater = null;
	private LayoutInflater layoutInflater2 = null;
	private LayoutInflater sharpnesslayout = null;
	private LayoutInflater brightnesslayout = null;
	private LayoutInflater contrastlayout = null;
	private LayoutInflater effectlayout = null;
	private LayoutInflater colorlayout = null;
	private LayoutInflater blurlayout = null;

	private View MainViewControl = null;
	private View MainViewControl2 = null;
	private View mainsharp = null;
	private View mainbright = null;

	private View maincontrast = null;
	private View maincolor = null;
	private View maileffect = null;
	private View mainblur = null;

	private ActionBar.LayoutParams layoutParamsControl = null;
	private ActionBar.LayoutParams layoutParamsControl2 = null;
	private ActionBar.LayoutParams paramsharp = null;
	private ActionBar.LayoutParams parambright = null;
	private ActionBar.LayoutParams paramcontrast = null;
	private ActionBar.LayoutParams paramcolor = null;
	private ActionBar.LayoutParams parameffect = null;
	private ActionBar.LayoutParams paramblur = null;
	// -------------------- Sharpness Variable --------------------//
	RelativeLayout lsharp;
	SeekBar sharpseek;

	// -------------------- Brightness Variable --------------------//
	LinearLayout lbright;
	SeekBar brightness;
	// -------------------- Contrast Variable --------------------//
	LinearLayout lcontrast;
	SeekBar contrastSeek;

	// -------------------- Blur Variable --------------------//
	RelativeLayout lblur;
	SeekBar blurseek;

	// -------------------------color effect---------------------
	LinearLayout lcolor;
	LinearLayout leffect;

	FrameLayout lay2;
	FrameLayout fl;
	/**
	 * Contrast slider position saved as the upper edge of the chosen band, restored when the
	 * contrast panel reopens.
	 */
	int contrastStep = 0;
	Button btnRoate, btnSmiley, btnCrop, btnMirror, btnText, btnBlur;
	Button btnSharp, btnBright, btnContrast;

	// --------------------add text dialog--------------------
	Dialog TextwaterDialog;
	SmileyAdapter adp;
	/**
	 * MainDialog holds the text or emoji composition dialog, whichever opened last; SubDialog
	 * holds the emoji picker.
	 */
	Dialog SubDialog, MainDialog;

	// -----------------------------------blur effect-------------------------------------------
	int blurint;
	// -----------------------------------brightness effect-------------------------------------------
	int brightint;
	// -----------------------------------contrast effect-------------------------------------------
	int contrastint;
	// ---------------------------------- Crop Layout
	// ----------------------------------------
	Dialog cropDialog;
	 AdView adView;

	/**
	 * Built once and reused by every interstitial() call.
	 */
	AdRequest adRequest = new AdRequest.Builder().build();

	/**
	 * Width and Height record the base bitmap's pixel size when a composition dialog opens;
	 * Position is the slot index from the intent, used by Done.
	 */
	int Height, Width, Position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fullscreen flag is set on the window before the layout is installed.
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_edit);
		imgicon = (ImageView) findViewById(R.id.imgicon);
		image = (ImageView) findViewById(R.id.ivEdit);
		imgicon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});
		rotateValue = 0;

		if (SmileyBitmap != null) {
			SmileyBitmap = null;
		}
		// initContent attaches the touch listener that hides the four slider panels, and
		// SetupLayout then creates those panels. Both run before any touch can arrive, so the
		// panel fields are set by the time that listener runs.
		initContent();
		SetupLayout();

	}


	 /**
	  * Recycles every per-tool bitmap and Bapply, but not oBitmap. It is called from initContent
	  * before the image loads; on a fresh activity every field is still null, so each call does
	  * nothing.
	  */
	 public void clearBit() {

	recycleBitmap(Mirror);
	recycleBitmap(Bapply);
	recycleBitmap(SmileyBitmap);
	recycleBitmap(crop);
	recycleBitmap(Bbrightness);
	recycleBitmap(sharp);
	recycleBitmap(blureffect);
	recycleBitmap(textB);
	recycleBitmap(contrast);
	recycleBitmap(rotate);
	recycleBitmap(Bapply);

	} 

	/**
	 * Recycles bitmap unless it is null or already recycled, so calling it twice on the same bitmap
	 * is harmless.
	 */
	public void recycleBitmap(Bitmap bitmap) {

	if (bitmap != null && bitmap.isRecycled()==false) {
	bitmap.recycle();
	}
	} 

	/**
	 * Binds the tool buttons to onClick, then loads the image named by the intent extras and
	 * enables compare-on-touch. Without extras nothing is loaded and no touch listener is set.
	 */
	public void initContent() {

		btnRoate = (Button) findViewById(R.id.btnRoate);
		btnMirror = (Button) findViewById(R.id.btnMirror);
		btnCrop = (Button) findViewById(R.id.btnCrop);
		btnText = (Button) findViewById(R.id.btnText);
		btnSmiley = (Button) findViewById(R.id.btnSmiley);
		btnBlur = (Button) findViewById(R.id.btnBlur);
		btnContrast = (Button) findViewById(R.id.btnContrast);
		btnBright = (Button) findViewById(R.id.btnBright);
		btnSharp = (Button) findViewById(R.id.btnSharp);
		btnDone = (Button) findViewById(R.id.btnDone);
		btnApply = (Button) findViewById(R.id.btnApply);

		scrollview = (LinearLayout) findViewById(R.id.llEditView);

		btnRoate.setOnClickListener(this);
		btnMirror.setOnClickListener(this);
		btnCrop.setOnClickListener(this);
		btnText.setOnClickListener(this);
		btnBlur.setOnClickListener(this);
		btnContrast.setOnClickListener(this);
		btnBright.setOnClickListener(this);
		btnSmiley.setOnClickListener(this);

		btnSharp.setOnClickListener(this);
		btnDone.setOnClickListener(this);
		btnApply.setOnClickListener(this);

		
		clearBit();
		
		
		
		// The extras must include StringPath and position whenever there are extras at all,
		// because position is unboxed from Integer and would fail if absent.
		Intent iin = getIntent();
		Bundle b = iin.getExtras();

		if (b != null) {
			IMGPATH = (String) b.get("StringPath");

			Position = (Integer) b.get("position");
			// A path containing https:/ is fetched by DownloadBitmap off the main thread, which
			// reveals the toolbar when it is done. Any other path is decoded synchronously here
			// and the toolbar is shown at once.
			if(IMGPATH.contains("https:/")){
				
				new DownloadBitmap().execute();
				
			}else{
			oBitmap = createBitmap(IMGPATH);
				image.setImageBitmap(oBitmap);
				scrollview.setVisibility(View.VISIBLE);}
			TouchManager();

		}
	}

	/**
	 * Connects, decodes the response body as an image and closes both the stream and the
	 * connection. It returns null on an IOException, and BitmapFactory also gives null when the
	 * body is not a decodable image. Android rejects network I/O on the main thread, so this runs
	 * from DownloadBitmap.doInBackground.
	 */
	public static Bitmap getBitmapFromURL(String src) {
	    Bitmap bitmap;
	    try {
	        URL url = new URL(src);
	        HttpURLConnection connection = (HttpURLConnection) url
	                .openConnection();
	        connection.setDoInput(true);
	        connection.connect();
	        InputStream input = connection.getInputStream();
	        bitmap = BitmapFactory.decodeStream(input);
	        input.close();
	        connection.disconnect();
	    } catch (IOException e) {
	        e.printStackTrace();
	        bitmap=null;
	    }
	    return bitmap;	   
	}

	// Shows the original image while touched and the edited one on release
	public void TouchManager() {
		image.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				Boolean touched = false;
				// ACTION_MASK strips the pointer index bits, so a second finger arrives as
				// ACTION_POINTER_DOWN or ACTION_POINTER_UP and is handled the same way as the
				// first finger.
				switch (arg1.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN: {

					touched = true;
					image.setImageBitmap(oBitmap);

					// Touching the image also closes any open slider panel, hiding it directly
					// without the slide animation.
					lbright.setVisibility(View.GONE);
					lsharp.setVisibility(View.GONE);
					lcontrast.setVisibility(View.GONE);
					lblur.setVisibility(View.GONE);

					break;
				}
				case MotionEvent.ACTION_UP: {

					touched = true;
					if (Bapply==null) {
						image.setImageBitmap(oBitmap);
					} else {

						image.setImageBitmap(Bapply);
					}

					break;
				}
				case MotionEvent.ACTION_MOVE: {
					break;
				}
				case MotionEvent.ACTION_POINTER_DOWN: {
					touched = true;
					image.setImageBitmap(oBitmap);

					lbright.setVisibility(View.GONE);
					lsharp.setVisibility(View.GONE);
					lcontrast.setVisibility(View.GONE);
					lblur.setVisibility(View.GONE);
					break;
				}
				case MotionEvent.ACTION_POINTER_UP: {
					touched = true;
					if (Bapply==null) {
						image.setImageBitmap(oBitmap);
					} else {
						image.setImageBitmap(Bapply);
					}
					break;
				}
				}

				// Only MOVE returns false. Consuming ACTION_DOWN is what keeps the later events of
				// the same gesture coming to this listener.
				return touched;

			}
		});
	}

	/**
	 * Each *Layout() call first adds its panel to the window with addContentView, and only then
	 * does findViewById look up the panel's views; in the reverse order the lookups return null.
	 * All four panels start hidden and are revealed by their buttons.
	 */
	public void SetupLayout() {

		// -------------------- Sharpness Seekbar --------------------//
		sharpnessLayout();
		lsharp = (RelativeLayout) findViewById(R.id.SharpnessLayout);
		sharpseek = (SeekBar) findViewById(R.id.SharpnessSeek);
		lsharp.setVisibility(View.GONE);

		// -------------------- brightness Seekbar --------------------//
		brightnessLayout();
		lbright = (LinearLayout) findViewById(R.id.BrightnessLayout);
		brightness = (SeekBar) findViewById(R.id.seekBarBright);
		lbright.setVisibility(View.GONE);

		// -------------------- contrast Seekbar --------------------//
		contrastLayout();
		lcontrast = (LinearLayout) findViewById(R.id.ContrastLayout);
		contrastSeek = (SeekBar) findViewById(R.id.seekBar1);
		lcontrast.setVisibility(View.GONE);
		// -------------------- Blur Seekbar --------------------//
		blurLayout();
		lblur = (RelativeLayout) findViewById(R.id.BlurLayout);
		blurseek = (SeekBar) findViewById(R.id.seekBarBlur);
		lblur.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		// Starts loading an interstitial before the activity finishes; the ad listener shows it
		// once it has loaded.
		interstitial();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnDone:
			// Done drops the per-tool references and saves whatever bitmap the image view
			// currently shows. That is Bapply after any effect, or oBitmap if there has been none.
			contrast = null;
			sharp = null;
			blureffect = null;
			Mirror = null;
			crop = null;
			rotate = null;
			textB = null;
			SmileyBitmap = null;
			Bbrightness = null;
			canAddText = true;
			canAddEmoji = true;

			// mkdirs also creates any missing parent folders under external storage.
			File file = new File(Environment.getExternalStorageDirectory(),
					"/Video Maker/editor/");
			if (!file.exists()) {
				file.mkdirs();
			}

			// setImageBitmap always installs a BitmapDrawable, so this cast holds for every image
			// this screen sets.
			Bitmap bitmapSave = ((BitmapDrawable) image.getDrawable())
					.getBitmap();
			// Names run from IMG_1 to IMG_5000; a name already in the folder is drawn again, so no
			// earlier edit, nor the photo being re-edited, is overwritten.
			int n = rand.nextInt(5000) + 1;
			while (new File(file, "IMG_" + n + ".jpg").exists()) {
				n = rand.nextInt(5000) + 1;
			}
			Utilities.SaveBitmap(bitmapSave, "/Video Maker/editor/", "IMG_" + n
					+ ".jpg");
			String outputPath = "/mnt/sdcard/Video Maker/editor/"+"IMG_"+n+".jpg";
			
			// The output path takes the slot at index Position in SelectedItem, so the edited
			// photo keeps its place. The source path is removed from the other selection lists
			// without a replacement.
			if (GllobalItem.SelectedItem.contains(IMGPATH)) {
				GllobalItem.SelectedItem.remove(IMGPATH);
				GllobalItem.SelectedItem.add(Position, outputPath);
			} 
			
			
			if (GllobalItem.PhotoPickerSelect.contains(IMGPATH)) {
				GllobalItem.PhotoPickerSelect.remove(IMGPATH);
			}
			if (Utilities.SelectFBPhotos.contains(IMGPATH)) {
				Utilities.SelectFBPhotos.remove(IMGPATH);
			}
			if (Utilities.SelectINSTAPhotos.contains(IMGPATH)) {
				Utilities.SelectINSTAPhotos.remove(IMGPATH);
			}
			 if(Utilities.SelectGPPhotos.contains(IMGPATH)){
				  Utilities.SelectGPPhotos.remove(IMGPATH);
				 }
			 
			// A source path inside the editor folder is an earlier output of this screen, so its
			// file is deleted once the new copy has been saved. Photos from anywhere else are left
			// on disk.
			if (IMGPATH.contains("/editor/IMG")) {
				new File(IMGPATH).delete();
			}
			interstitial();
			// Opens DynamicGridView with ok set to true, and finishes this screen so that pressing
			// back there does not return here.
			Intent o = new Intent(PhotoEditActivity.this,
					DynamicGridView.class);
			o.putExtra("ok", true);
			startActivity(o);
			finish();
			break;

		case R.id.btnApply:
			// Nulling the tool fields means the next use of a tool that reuses its own result,
			// such as repeated rotation or restored slider positions, starts fresh from the new
			// base.
			contrast = null;
			sharp = null;
			blureffect = null;
			Mirror = null;
			crop = null;
			rotate = null;
			textB = null;
			SmileyBitmap = null;
			Bbrightness = null;
			canAddText = true;
			canAddEmoji = true;
			// Apply makes the current result the new base, so later effects build on it; every
			// effect below starts from oBitmap, not from Bapply. Before any effect the base stays.
			if (Bapply != null) {
				oBitmap = Bapply;
			}
			Toast.makeText(getApplicationContext(), "EFFECT APPLIED",
					Toast.LENGTH_LONG).show();

			break;

		case R.id.btnRoate:
			// Unlike the other tools, rotate keeps its own previous result; it is not nulled here,
			// so each press turns the last output a further 90 degrees. Three presses from oBitmap
			// give 90, then 180, then 270 degrees. Pressing any other tool nulls rotate, and the
			// next rotation starts over from oBitmap.
			contrast = null;
			sharp = null;
			blureffect = null;
			Mirror = null;
			crop = null;
			textB = null;
			SmileyBitmap = null;
			Bbrightness = null;
			canAddText = true;
			canAddEmoji = true;
			RotateEffect rr = new RotateEffect();
			
			if (rotate!= null){
				rotate=rr.rotateImage(rotate, 90);
			}else{
			rotate = rr.rotateImage(oBitmap, 90);
			}
			Bapply =rotate;
			
			image.setImageBitmap(Bapply);

			break;

		case R.id.btnMirror:
			// Each press reflects oBitmap again rather than the previous mirror result, so presses
			// do not stack; Apply is needed to build on a mirrored image.
			contrast = null;
			sharp = null;
			blureffect = null;
			crop = null;
			rotate = null;
			textB = null;
			SmileyBitmap = null;
			Bbrightness = null;
			canAddText = true;
			canAddEmoji = true;
			Mirror = ReflectionEffect.reflectionMirror(oBitmap);
			Bapply =Mirror;
			image.setImageBitmap(Bapply);
			break;

		case R.id.btnCrop:
			// Nulling SmileyBitmap and textB here means setCropLayout crops oBitmap; its emoji and
			// text branches are reached only from the OK buttons of the composition dialogs. crop
			// itself is kept here, and the dialog replaces it on OK or clears it on back.
			contrast = null;
			sharp = null;
			blureffect = null;
			Mirror = null;
			rotate = null;
			textB = null;
			SmileyBitmap = null;
			Bbrightness = null;

			canAddText = true;
			canAddEmoji = true;
			setCropLayout();

			break;

		case R.id.btnText:
			// textB is left as it is: it is non-null after text has been confirmed, so a further
			// press of Text only shows the toast until another tool nulls it.
			contrast = null;
			sharp = null;
			blureffect = null;
			Mirror = null;
			crop = null;
			rotate = null;
			SmileyBitmap = null;

			Bbrightness = null;

			canAddEmoji = true;
			if (textB == null) {
				if (canAddText) {
					setTextonPhoto();
				} else {
					Toast.makeText(getApplicationContext(),
							"Already Watermark Added !!",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplicationContext(),
						"Already Watermark Added !!", Toast.LENGTH_LONG)
						.show();
			}

			break;

		case R.id.btnSmiley:
			// Same rule as Text, for emoji: SmileyBitmap is kept, so after an emoji has been
			// picked a further press only warns until another tool clears it.
			contrast = null;
			sharp = null;
			blureffect = null;
			Mirror = null;
			crop = null;
			rotate = null;
			textB = null;
			Bbrightness = null;

			canAddText = true;
			if (SmileyBitmap == null) {
				if (canAddEmoji) {
					setSmileyonImage();
				} else {
					Toast.makeText(getApplicationContext(),
							"Already Emoji Added !!", Toast.LENGTH_LONG)
							.show();
				}
			} else {
				Toast.makeText(getApplicationContext(),
						"Already Emoji Added !!", Toast.LENGTH_LONG)
						.show();
			}

			break;

		// ---------------------- Show Seekbar -------------------------
		case R.id.btnBlur:
			// Blur leaves blureffect alone, hides the other three panels and then toggles its own
			// panel, so a second press of Blur closes it.
			contrast = null;
			sharp = null;

			Mirror = null;
			crop = null;
			rotate = null;
			textB = null;
			SmileyBitmap = null;

			Bbrightness = null;

			canAddText = true;
			canAddEmoji = true;
			lbright.setVisibility(View.GONE);
			lsharp.setVisibility(View.GONE);
			lcontrast.setVisibility(View.GONE);

			view = null;
			slideUpDownSeekBlur(view);
			final BlurEffect blr = new BlurEffect();
			// The range 0..255 is folded into radius bands 1..13 in onProgressChanged. The
			// listener set here replaces the one from any earlier press.
			blurseek.setMax(255);
			blurseek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

					// The blur runs once per release, from oBitmap, with the radius of the last
					// band entered. Moving back to 0 only shows oBitmap and leaves blurint as it
					// was, so releasing at 0 applies the radius that was set before.
					blureffect = BlurEffect.fastblur(oBitmap, 1f, blurint);
					Bapply=blureffect;
					image.setImageBitmap(Bapply);
					
					Toast.makeText(getApplicationContext(), "Done Blur",
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
                        boolean fromUser) {

					// For example, progress 120 falls in 101..150 and sets blurint to 11, while 53
					// falls in 51..55 and sets 6. Bands are 10 wide below 50, 5 wide from 50 to 60
					// and 50 wide above 100.
					if (progress == 0) {

						image.setImageBitmap(oBitmap);
					} else if (progress <= 10 && progress > 0) {
						blurint = 1;

					} else if (progress <= 20 && progress > 10) {
						blurint = 2;
					} else if (progress <= 30 && progress > 20) {
						blurint = 3;
					} else if (progress <= 40 && progress > 30) {
						blurint = 4;
					} else if (progress <= 50 && progress > 40) {
						blurint = 5;
					} else if (progress <= 55 && progress > 50) {
						blurint = 6;
					} else if (progress <= 60 && progress > 55) {
						blurint = 7;
					} else if (progress <= 70 && progress > 60) {
						blurint = 8;
					} else if (progress <= 80 && progress > 70) {
						blurint = 9;
					} else if (progress <= 100 && progress > 80) {
						blurint = 10;
					} else if (progress <= 150 && progress > 100) {
						blurint = 11;
					} else if (progress <= 200 && progress > 150) {
						blurint = 12;
					} else if (progress <= 255 && progress > 200) {
						blurint = 13;
					}

				}
			});
			break;

		case R.id.btnBright:

			// Brightness does not null Bbrightness, so its slider position can be restored below.
			contrast = null;
			sharp = null;
			blureffect = null;
			Mirror = null;
			crop = null;
			rotate = null;
			textB = null;
			SmileyBitmap = null;
			canAddText = true;
			canAddEmoji = true;

			lsharp.setVisibility(View.GONE);
			lcontrast.setVisibility(View.GONE);
			lblur.setVisibility(View.GONE);
			Log.e("in bright", "press");
			view = null;
			slideUpDownSeekBright(view);
			Log.e("view set", "hidden view");
			// Restores brightnessStep only if a brightness result exists; otherwise it resets to
			// 50, the no-change middle.
			int max = brightness.getProgress() + 50;
			// Max is set before progress, so the restored value or the centre value of 50 is not
			// clamped by an older, smaller maximum.
			brightness.setMax(100);
			if (Bbrightness != null) {
				brightness.setProgress(brightnessStep);
			} else {
				brightness.setProgress(50);
			}

			final SetBrightness s = new SetBrightness();
			brightness.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// The brightness is computed once per release, from oBitmap. At progress 50
					// brightint keeps its last value.
					Bbrightness = s.SetBrightnessFinal(oBitmap, brightint);
					Bapply =Bbrightness;
					image.setImageBitmap(Bapply);
					
					Toast.makeText(getApplicationContext(),
							"Set Brightness", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
                        boolean fromUser) {

					// 50 is the neutral centre. To the left, brightint runs from -35 down to -80;
					// to the right, from 35 up to 65. For example, progress 73 lies in 71..80 and
					// gives brightint 45 with brightnessStep 80, while progress 5 gives -80 with
					// step 9.
					if (progress == 50) {

						image.setImageBitmap(oBitmap);
					} else if (progress >= 40 && progress < 50) {
						brightint = -35;
						brightnessStep = 40;

					} else if (progress >= 30 && progress < 40) {
						brightint = -45;
						brightnessStep = 30;

					} else if (progress >= 20 && progress < 30) {
						brightint = -55;
						brightnessStep = 20;

					} else if (progress >= 10 && progress < 20) {
						brightint = -65;
						brightnessStep = 10;

					} else if (progress >= 0 && progress < 10) {
						brightint = -80;
						brightnessStep = 9;

					} else if (progress <= 60 && progress > 50) {
						brightint = 35;
						brightnessStep = 60;
					} else if (progress <= 70 && progress > 60) {
						brightint = 40;
						brightnessStep = 70;
					} else if (progress <= 80 && progress > 70) {
						brightint = 45;
						brightnessStep = 80;
					} else if (progress <= 90 && progress > 80) {
						brightint = 50;
						brightnessStep = 90;
					} else if (progress <= 100 && progress > 90) {
						brightint = 65;
						brightnessStep = 100;
					}

					int value = seekBar.getProgress();

					String valueString = new StringBuilder(String
							.valueOf(value)).toString();

					Paint paint = new Paint();
					paint.setColor(Color.BLACK);

					Bitmap b = Bitmap.createBitmap(600, 600,
							Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(b);

					canvas.drawText(valueString, 100, 100, paint);
					seekBar.draw(canvas);

				}
			});
			break;

		case R.id.btnSharp:

			// sharp is kept so that its last slider position can be restored, and so that
			// SharpnessBack can recycle the result it replaces.
			contrast = null;
			blureffect = null;
			Mirror = null;
			crop = null;

			rotate = null;
			textB = null;
			SmileyBitmap = null;

			Bbrightness = null;
			canAddText = true;
			canAddEmoji = true;
			lbright.setVisibility(View.GONE);

			lcontrast.setVisibility(View.GONE);
			lblur.setVisibility(View.GONE);
			view = null;
			slideUpDownsharpness(view);

			sharpseek.setMax(100);
			// Without an earlier sharpness result, the slider keeps whatever position it already
			// had.
			if (sharp != null) {
				sharpseek.setProgress(sharpnessStep);
			}
			sharpseek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// Sharpening runs in SharpnessBack off the main thread, once per release.
					new SharpnessBack().execute();
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
                        boolean fromUser) {

					// For example, progress 35 lies in 31..40 and gives sharpnessWeight 10 with
					// sharpnessStep 40. At 0 only oBitmap is shown and the weight keeps its last
					// value.
					if (progress == 0) {

						image.setImageBitmap(oBitmap);
					} else if (progress > 0 && progress <= 10) {
						sharpnessWeight = 2;
						sharpnessStep = 10;

					} else if (progress > 10 && progress <= 20) {
						sharpnessWeight = 5;
						sharpnessStep = 20;
					} else if (progress > 20 && progress <= 30) {
						sharpnessWeight = 8;
						sharpnessStep = 30;
					} else if (progress > 30 && progress <= 40) {
						sharpnessWeight = 10;
						sharpnessStep = 40;
					} else if (progress > 40 && progress <= 50) {
						sharpnessWeight = 12;
						sharpnessStep = 50;
					} else if (progress > 50 && progress <= 60) {
						sharpnessWeight = 15;
						sharpnessStep = 60;
					} else if (progress > 60 && progress <= 70) {
						sharpnessWeight = 20;
						sharpnessStep = 70;
					} else if (progress > 70 && progress <= 80) {
						sharpnessWeight = 25;
						sharpnessStep = 80;
					} else if (progress > 80 && progress <= 90) {
						sharpnessWeight = 30;
						sharpnessStep = 90;
					} else if (progress > 90 && progress <= 100) {
						// The top range gives strength 8, weaker than the 30 used just below it.
						sharpnessWeight = 8;
						sharpnessStep = 100;
					}

				}
			});

			break;

		case R.id.btnContrast:

			// Contrast keeps its own previous result, so the slider can be put back at
			// contrastStep.
			sharp = null;
			blureffect = null;
			Mirror = null;
			crop = null;
			rotate = null;
			textB = null;
			SmileyBitmap = null;

			Bbrightness = null;
			canAddText = true;
			canAddEmoji = true;
			lbright.setVisibility(View.GONE);
			lsharp.setVisibility(View.GONE);
			lblur.setVisibility(View.GONE);

			view = null;
			slideUpDownSeekContrast(view);
			final ContrastSet co = new ContrastSet();
			// The previous contrastStep is set before setMax(255); a value above the old maximum may be
			// clamped.
			if (contrast != null) {
				contrastSeek.setProgress(contrastStep);
			}
			contrastSeek.setMax(255);
			contrastSeek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// The contrast is computed on release, from oBitmap, using the strength of the
					// current band.
					contrast = co.adjustedContrast(oBitmap, contrastint);
					Bapply =contrast;
					image.setImageBitmap(Bapply);
					
					Toast.makeText(getApplicationContext(), "Done Contrast",
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
                        boolean fromUser) {

					// Strength starts at 2 for 1..10 and rises by 2 per band to 20 at 81..100,
					// then goes to 22, 24 and 25 over the wide upper bands. For example, progress
					// 120 gives contrastint 22 with contrastStep 150.
					if (progress == 0) {

						image.setImageBitmap(oBitmap);
					} else if (progress <= 10 && progress > 0) {
						contrastint = 2;
						contrastStep = 10;

					} else if (progress <= 20 && progress > 10) {
						contrastint = 4;
						contrastStep = 20;
					} else if (progress <= 30 && progress > 20) {
						contrastint = 6;
						contrastStep = 30;
					} else if (progress <= 40 && progress > 30) {
						contrastint = 8;
						contrastStep = 40;
					} else if (progress <= 50 && progress > 40) {
						contrastint = 10;
						contrastStep = 50;
					} else if (progress <= 55 && progress > 50) {
						contrastint = 12;
						contrastStep = 55;
					} else if (progress <= 60 && progress > 55) {
						contrastint = 14;
						contrastStep = 60;
					} else if (progress <= 70 && progress > 60) {
						contrastint = 16;
						contrastStep = 70;
					} else if (progress <= 80 && progress > 70) {
						contrastint = 18;
						contrastStep = 80;
					} else if (progress <= 100 && progress > 80) {
						contrastint = 20;
						contrastStep = 100;
					} else if (progress <= 150 && progress > 100) {
						contrastint = 22;
						contrastStep = 150;
					} else if (progress <= 200 && progress > 150) {
						contrastint = 24;
						contrastStep = 200;
					} else if (progress <= 255 && progress > 200) {
						contrastint = 25;
						contrastStep = 255;
					}

				}
			});
			break;
		}

	}

	// -------------------------- Sharpness -----------------------------
	public void sharpnessLayout() {
		// Inflates seek_sharp with no parent and adds it to the window as an extra content view,
		// full width and as tall as its content; SetupLayout then finds its seek bar by id.
		sharpnesslayout = LayoutInflater.from(getBaseContext());
		paramsharp = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mainsharp = sharpnesslayout.inflate(R.layout.seek_sharp, null);
		addContentView(mainsharp, paramsharp);

	}

	// --------------------------Brightness -----------------------------
	public void brightnessLayout() {
		brightnesslayout = LayoutInflater.from(getBaseContext());
		parambright = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Inflates through sharpnesslayout, which only sharpnessLayout assigns, so sharpnessLayout
		// must run first, as it does in SetupLayout.
		mainbright = sharpnesslayout.inflate(R.layout.seek_bright, null);
		addContentView(mainbright, parambright);

	}

	// ------------------------- Contrast -----------------------------
	public void contrastLayout() {
		contrastlayout = LayoutInflater.from(getBaseContext());
		paramcontrast = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Same pattern for the contrast panel, which is added on top of the panels already in the
		// window.
		maincontrast = contrastlayout.inflate(R.layout.seek_contrast, null);
		addContentView(maincontrast, paramcontrast);

	}

	// ----------------------------- Blur -----------------------------
	public void blurLayout() {
		blurlayout = LayoutInflater.from(getBaseContext());
		paramblur = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mainblur = blurlayout.inflate(R.layout.seek_blur, null);
		addContentView(mainblur, paramblur);

	}

	// ---------------------------Show Seek Bar---------------------

	public void slideUpDownSeekContrast(View view) {
		// A hidden panel slides up and becomes visible, and a visible one slides down and is
		// hidden. The button handlers hide the other panels first, so a button press leaves at
		// most one panel open.
		if (!isPanelShownSeekContrast()) {
			// Show the panel
			Animation bottomUp = AnimationUtils.loadAnimation(this,
					R.anim.bottom_up);

			lcontrast.startAnimation(bottomUp);
			lcontrast.setVisibility(View.VISIBLE);
		} else {
			// Hide the Panel
			Animation bottomDown = AnimationUtils.loadAnimation(this,
					R.anim.bottom_down);

			lcontrast.startAnimation(bottomDown);
			lcontrast.setVisibility(View.GONE);
		}
	}

	private boolean isPanelShownSeekContrast() {
		return lcontrast.getVisibility() == View.VISIBLE;
	}

	public void slideUpDownSeekBright(View view) {
		// Same toggle as the contrast panel, applied to the brightness panel.
		if (!isPanelShownSeekBright()) {
			// Show the panel
			Animation bottomUp = AnimationUtils.loadAnimation(this,
					R.anim.bottom_up);

			lbright.startAnimation(bottomUp);
			lbright.setVisibility(View.VISIBLE);
		} else {
			// Hide the Panel
			Animation bottomDown = AnimationUtils.loadAnimation(this,
					R.anim.bottom_down);

			lbright.startAnimation(bottomDown);
			lbright.setVisibility(View.GONE);
		}
	}

	private boolean isPanelShownSeekBright() {
		return lbright.getVisibility() == View.VISIBLE;
	}

	// ---------------------------Show Blur Seek Bar---------------------

	public void slideUpDownSeekBlur(View view) {
		// Same toggle, applied to the blur panel.
		if (!isPanelShownSeekBlur()) {
			// Show the panel
			Animation bottomUp = AnimationUtils.loadAnimation(this,
					R.anim.bottom_up);

			lblur.startAnimation(bottomUp);
			lblur.setVisibility(View.VISIBLE);
		} else {
			// Hide the Panel
			Animation bottomDown = AnimationUtils.loadAnimation(this,
					R.anim.bottom_down);

			lblur.startAnimation(bottomDown);
			lblur.setVisibility(View.GONE);
		}
	}

	private boolean isPanelShownSeekBlur() {
		return lblur.getVisibility() == View.VISIBLE;
	}

	// ---------------------------Show Sharpness Seek Bar---------------------

	public void slideUpDownsharpness(View view) {
		// Same toggle, applied to the sharpness panel.
		if (!shownsharp()) {
			// Show the panel
			Animation bottomUp = AnimationUtils.loadAnimation(this,
					R.anim.bottom_up);

			lsharp.startAnimation(bottomUp);
			lsharp.setVisibility(View.VISIBLE);
		} else {
			// Hide the Panel
			Animation bottomDown = AnimationUtils.loadAnimation(this,
					R.anim.bottom_down);

			lsharp.startAnimation(bottomDown);
			lsharp.setVisibility(View.GONE);
		}
	}

	private boolean shownsharp() {
		return lsharp.getVisibility() == View.VISIBLE;
	}

	// -------------------------decode bitmap from file-----------------

	public static Bitmap createBitmap(String photoPath) {
		BitmapFactory.Options option = new BitmapFactory.Options();
		// This first pass only reads the image size into option and returns no pixels.
		option.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(photoPath, option);

		// No inSampleSize is set, so the second pass decodes at full resolution. A file that
		// cannot be decoded yields null.
		option.inJustDecodeBounds = false;
		option.inDither = false;
		option.inPurgeable = true;
		option.inInputShareable = true;
		option.inPreferQualityOverSpeed = true;
		return BitmapFactory.decodeFile(photoPath, option);
	}

	public void setCropLayout() {

		cropDialog = new Dialog(
				PhotoEditActivity.this);
		// The title feature must be requested before setContentView, or the platform throws.
		cropDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		cropDialog.setContentView(R.layout.dialog_crop);
		cropDialog.setCancelable(false);
		
		
		// The second setLayout overrides the first, so the dialog ends up sized to its content;
		// the dim behind the dialog is removed.
		Window window = cropDialog.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		cropDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		cropDialog.show();

		CropImage = (CropImageView) cropDialog.findViewById(R.id.cropimage);
		btncropok = (Button) cropDialog.findViewById(R.id.btncropOK);

		// The source is chosen in order: emoji composite, then text composite, then oBitmap. When
		// called from a composition dialog, the crop therefore works on the flattened image with
		// its overlay.
		if (SmileyBitmap != null) {
			CropImage.setImageBitmap(SmileyBitmap);
		} else if (textB != null) {
			CropImage.setImageBitmap(textB);
		} else {
			CropImage.setImageBitmap(oBitmap);
		}

		btncropok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The cropped bitmap becomes crop and Bapply only when OK is pressed.
				crop = CropImage.getCroppedImage();
				Bapply =crop;
				image.setImageBitmap(Bapply);

				cropDialog.dismiss();

			}

		});
		// Returns true for every key, so the dialog's own key handling never runs. Only back acts,
		// dismissing the dialog and discarding crop.
		cropDialog.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    cropDialog.dismiss();

                    crop = null;

                }
                return true;
            }
        });
	}

	// -----------------------add smiley---------------------

	public void setSmileyonImage() {

		// Opens the composition dialog with oBitmap shown in imgBitmap inside the frame fl. A
		// picked emoji is added to fl, and OK flattens fl into SmileyBitmap.
		MainDialog = new Dialog(PhotoEditActivity.this);
		MainDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		MainDialog.setContentView(R.layout.dialog_text_on_photo);

		MainDialog.setCancelable(false);

		Window window = MainDialog.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		MainDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		MainDialog.show();

		Button ADD = (Button) MainDialog.findViewById(R.id.btnADD);
		Button btntextOK = (Button) MainDialog.findViewById(R.id.btntextOK);
		final ImageView imgBitmap = (ImageView) MainDialog
				.findViewById(R.id.imgBitmap);
		imgBitmap.setImageBitmap(oBitmap);
		Width = oBitmap.getWidth();
		Height = oBitmap.getHeight();

		Display display = getWindowManager().getDefaultDisplay();

		final int screenWidth = display.getWidth();

		final int screenHeight = display.getHeight();
		fl = (FrameLayout) MainDialog.findViewById(R.id.frameText);

		// If the screen is larger than the image in either direction, the frame and the image are
		// pinned to the bitmap's pixel size so that the flattened frame matches the image. For
		// example, a 1080x1920 screen with an 800x600 image gives an 800x600 frame. Only when the
		// image is at least screen-sized both ways is this skipped, and OK then opens the crop
		// dialog on the result.
		if (screenWidth > Width || screenHeight > Height) {
			LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(
					Width, Height);
			fl.setLayoutParams(labelLayoutParams);

			// for imgBitmap
			FrameLayout.LayoutParams labelLayoutParams2 = new FrameLayout.LayoutParams(
					Width, Height);
			imgBitmap.setLayoutParams(labelLayoutParams2);

		}

		ADD.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// canAddEmoji turns false once the picker opens, so Add opens at most one picker
				// until back, in the picker or in this dialog, resets it.
				if (SmileyBitmap == null) {
					if (canAddEmoji) {
						setSmileyLayout();
						canAddEmoji = false;
					} else {
						Toast.makeText(getApplicationContext(),
								"Already Emoji Added !!", 1000).show();
					}
				} else {
					Toast.makeText(getApplicationContext(),
							"Already Emoji Added !!", 1000).show();
				}

			}

		});
		btntextOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// SmileyBitmap is non-null only after an emoji has been picked; OK then overwrites
				// it with the flattened frame, emoji included.
				if (SmileyBitmap != null) {
					SmileyBitmap = getBitmapFromView(fl);
					Bapply = SmileyBitmap;
					image.setImageBitmap(Bapply);
					MainDialog.dismiss();
					if (screenWidth <= Width && screenHeight <= Height) {
						setCropLayout();
					}

				} else {
					Toast.makeText(getApplicationContext(),
							"First Create Watermark Emoji", Toast.LENGTH_SHORT)
							.show();
				}

			}

		});
	// Back closes the dialog without applying anything and clears the pick; every key is consumed
	// here.
	MainDialog.setOnKeyListener(new OnKeyListener() {
                         public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                           if (keyCode == KeyEvent.KEYCODE_BACK) {

                               MainDialog.dismiss();

                             SmileyBitmap=null;

                             canAddEmoji=true;

                           }
                           return true;
                         }
    });

	}

	public void setTextonPhoto() {

		// Same composition dialog as setSmileyonImage, but for text: Add opens the text editor,
		// and OK flattens fl into textB.
		MainDialog = new Dialog(PhotoEditActivity.this);
		MainDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		MainDialog.setContentView(R.layout.dialog_text_on_photo);
		MainDialog.setCancelable(false);

		Window window = MainDialog.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		MainDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		MainDialog.show();

		Button ADD = (Button) MainDialog.findViewById(R.id.btnADD);
		Button btntxtOK = (Button) MainDialog.findViewById(R.id.btntextOK);
		final ImageView imgBitmap = (ImageView) MainDialog
				.findViewById(R.id.imgBitmap);

		imgBitmap.setImageBitmap(oBitmap);
		Width = oBitmap.getWidth();
		Height = oBitmap.getHeight();

		Display display = getWindowManager().getDefaultDisplay();

		final int screenWidth = display.getWidth();

		final int screenHeight = display.getHeight();
		fl = (FrameLayout) MainDialog.findViewById(R.id.frameText);
		// Same sizing rule as the emoji dialog: the frame matches the bitmap unless the image is
		// at least screen-sized both ways.
		if (screenWidth > Width || screenHeight > Height) {
			LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(
					Width, Height);
			fl.setLayoutParams(labelLayoutParams);

			// for imgBitmap
			FrameLayout.LayoutParams labelLayoutParams2 = new FrameLayout.LayoutParams(
					Width, Height);
			imgBitmap.setLayoutParams(labelLayoutParams2);

		}

		ADD.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Add opens the text editor only while no text has been confirmed and no editor
				// has already been opened from this dialog.
				if (textB == null) {
					if (canAddText) {
						setTextLayout();
						canAddText = false;
					} else {
						Toast.makeText(getApplicationContext(),
								"Already Watermark Added !!", 1000).show();
					}
				} else {
					Toast.makeText(getApplicationContext(),
							"Already Watermark Added !!", 1000).show();
				}

			}

		});

		btntxtOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// textB is set by the editor's OK; here it is replaced by the whole frame, so the
				// image and the text are saved together.
				if (textB != null) {

					textB = getBitmapFromView(fl);
					Bapply =textB;
					image.setImageBitmap(Bapply);

					MainDialog.dismiss();
					if (screenWidth <= Width && screenHeight <= Height) {
						setCropLayout();
					}

				} else {
					Toast.makeText(getApplicationContext(),
							"First Create Watermark", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		
		// Back discards the text and re-enables Add, consuming every key.
		MainDialog.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    MainDialog.dismiss();

                    textB=null;

                    canAddText=true;

                }
                return true;
            }
        });

	}

	public void setTextLayout() {
		Display display = getWindowManager().getDefaultDisplay();

		int screenWidth = display.getWidth();

		int screenHeight = display.getHeight();
		int ManualHeight;
		// Dialog height is width divided by 2.1 in landscape and height divided by 1.5 in
		// portrait. For example, a 1080x1920 portrait screen gives 1280, and a 1920x1080 landscape
		// screen gives 914. The width is always the screen width less 10.
		if (screenWidth > screenHeight) {
			ManualHeight = (int) (screenWidth / 2.1);
		} else {
			ManualHeight = (int) (screenHeight / 1.5);
		}
		TextwaterDialog = new Dialog(PhotoEditActivity.this);
		TextwaterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		TextwaterDialog.setContentView(R.layout.dialog_text);

		TextwaterDialog.setCancelable(false);

		TextwaterDialog.getWindow().setLayout(screenWidth - 10, ManualHeight);

		txtTextView = (TextView) TextwaterDialog.findViewById(R.id.txtTextView);

		txtTextView.setBackgroundColor(Color.TRANSPARENT);

		ImageButton imgbtnSelect = (ImageButton) TextwaterDialog
				.findViewById(R.id.imgbtnSelect);
		final EditText edtAddText = (EditText) TextwaterDialog
				.findViewById(R.id.edtAddText);

		Button btnAddText = (Button) TextwaterDialog
				.findViewById(R.id.btnAddText);
		Button btnokDone = (Button) TextwaterDialog
				.findViewById(R.id.btnokDone);
		Spinner spinnerFont = (Spinner) TextwaterDialog
				.findViewById(R.id.spinnerFont);

		// Index 0 is a prompt that maps to the default typeface; indexes 1..7 map in order to
		// custom_font through custom_font7.
		final String[] Font = { "Select Font Type", "Type 1", "Type 2",
				"Type 3", "Type 4", "Type 5", "Type 6", "Type 7" };

		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, Font);

		// The seven typefaces are loaded from the app's assets each time this dialog opens.
		final Typeface custom_font = Typeface.createFromAsset(getAssets(),
				"fonts/anthro.ttf");
		final Typeface custom_font2 = Typeface.createFromAsset(getAssets(),
				"fonts/gbshinto.otf");
		final Typeface custom_font3 = Typeface.createFromAsset(getAssets(),
				"fonts/hiruko.ttf");
		final Typeface custom_font4 = Typeface.createFromAsset(getAssets(),
				"fonts/kosova.ttf");
		final Typeface custom_font5 = Typeface.createFromAsset(getAssets(),
				"fonts/prida.otf");
		final Typeface custom_font6 = Typeface.createFromAsset(getAssets(),
				"fonts/questrial.ttf");
		final Typeface custom_font7 = Typeface.createFromAsset(getAssets(),
				"fonts/whatrg.ttf");

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.layout_spinne_rtext, Font) {
			// Both the closed spinner row and each drop-down row are drawn in the font they name.
			public View getView(int position, View convertView, ViewGroup parent) {

				View v = super.getView(position, convertView, parent);
				if (position == 0) {
					((TextView) v).setTypeface(null);
				}
				if (position == 1) {
					((TextView) v).setTypeface(custom_font);
				}

				if (position == 2) {
					((TextView) v).setTypeface(custom_font2);
				}
				if (position == 3) {
					((TextView) v).setTypeface(custom_font3);
				}
				if (position == 4) {
					((TextView) v).setTypeface(custom_font4);
				}
				if (position == 5) {
					((TextView) v).setTypeface(custom_font5);
				}
				if (position == 6) {
					((TextView) v).setTypeface(custom_font6);
				}
				if (position == 7) {
					((TextView) v).setTypeface(custom_font7);
				}
				return v;

			}

			public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
				View v = super.getDropDownView(position, convertView, parent);
				if (position == 0) {
					((TextView) v).setTypeface(null);
				}
				if (position == 1) {
					((TextView) v).setTypeface(custom_font);
				}

				if (position == 2) {
					((TextView) v).setTypeface(custom_font2);
				}
				if (position == 3) {
					((TextView) v).setTypeface(custom_font3);
				}
				if (position == 4) {
					((TextView) v).setTypeface(custom_font4);
				}
				if (position == 5) {
					((TextView) v).setTypeface(custom_font5);
				}
				if (position == 6) {
					((TextView) v).setTypeface(custom_font6);
				}
				if (position == 7) {
					((TextView) v).setTypeface(custom_font7);
				}
				return v;
			}
		};

		spinnerArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinnerFont.setAdapter(adapter);

		// The selected font is applied to the preview text, which is what gets rendered into
		// textB.
		spinnerFont.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
				if (position == 0) {

					txtTextView.setTypeface(null);
				} else if (position == 1) {

					txtTextView.setTypeface(custom_font);
				} else if (position == 2) {

					txtTextView.setTypeface(custom_font2);
				} else if (position == 3) {

					txtTextView.setTypeface(custom_font3);
				} else if (position == 4) {

					txtTextView.setTypeface(custom_font4);
				} else if (position == 5) {

					txtTextView.setTypeface(custom_font5);
				} else if (position == 6) {

					txtTextView.setTypeface(custom_font6);
				} else if (position == 7) {

					txtTextView.setTypeface(custom_font7);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		// Tapping the field clears it, so the user starts from an empty entry.
		edtAddText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				edtAddText.setText("");

			}
		});

		btnAddText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				String name = edtAddText.getText().toString();

				// matches("") is a whole-string regex match that is true only for the empty
				// string, so text made only of spaces still counts as text.
				if (!name.matches("")) {
					txtTextView.setText(name);
					taddbutton = true;

				} else {
					Toast.makeText(getApplicationContext(), "Enter Text", 1000).show();
					taddbutton = false;
				}

			}
		});

		imgbtnSelect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowColorDialog();

			}
		});

		btnokDone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String str = edtAddText.getText().toString(); 
						
				String str1 = edtAddText.getText().toString(); 
				
				// OK needs non-empty text and a prior press of Add; each missing step gets its own
				// toast.
				if (!str.matches("")) {

					if (taddbutton) {
						if (str1.matches("")) {

							if (str1.matches("Sample")) {
								Toast.makeText(getApplicationContext(),
										"Enter ADD Button", 1000).show();
							}

						} else {

							// The preview is rendered into a bitmap of its current on-screen size,
							// which must be non-zero. The dialog is shown before any click can
							// arrive, so the view has been laid out by then.
							textB = Bitmap.createBitmap(
									txtTextView.getWidth(),
									txtTextView.getHeight(),
									Bitmap.Config.ARGB_8888);
							Canvas c = new Canvas(textB);

							String name = edtAddText.getText().toString();

							txtTextView.setText(name);
							txtTextView.draw(c);

							// Dragview puts the text bitmap into fl of the composition dialog
							// underneath, which stays open for its own OK.
							Dragview(textB);

							TextwaterDialog.dismiss();

						}

					} else {
						Toast.makeText(getApplicationContext(),
								"Enter ADD Button", 1000).show();
					}

				} else {
					Toast.makeText(getApplicationContext(), "Enter Text",
							1000).show();
				}

			}

		});
		TextwaterDialog.show();
		
		// Back closes only the editor and consumes every key.
		TextwaterDialog.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    TextwaterDialog.dismiss();
                    // No text was confirmed, so Add may open the text dialog again.
                    canAddText = true;

                }
                return true;
            }
        });
	}

	public void ShowColorDialog() {
		// The color picker starts at red. OK recolors the preview text; cancel leaves the color
		// unchanged.
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(PhotoEditActivity.this,
				Color.RED, true, new OnAmbilWarnaListener() {

					public void onOk(AmbilWarnaDialog dialog, int color) {

						txtTextView.setTextColor(color);

					}

					public void onCancel(AmbilWarnaDialog dialog) {

					}
				});

		dialog.show();
	}

	public void setSmileyLayout() {
		Display display = getWindowManager().getDefaultDisplay();

		int screenWidth = display.getWidth();

		int screenHeight = display.getHeight();
		int ManualHeight;
		// Same height rule as the text editor: width divided by 2.1 in landscape, height divided
		// by 1.5 in portrait.
		if (screenWidth > screenHeight) {
			ManualHeight = (int) (screenWidth / 2.1);
		} else {
			ManualHeight = (int) (screenHeight / 1.5);
		}

		SubDialog = new Dialog(PhotoEditActivity.this);
		SubDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		SubDialog.setContentView(R.layout.dialog_smiley);

		SubDialog.setCancelable(false);
		Window window = SubDialog.getWindow();
		 window.setLayout(LayoutParams.MATCH_PARENT,
		 LayoutParams.MATCH_PARENT);
		 window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		SubDialog.getWindow().setLayout(screenWidth - 10,
				ManualHeight);

		GridView gridSmiley = (GridView) SubDialog.findViewById(R.id.gridSmiley);
		// columns counts how many 100dp cells fit across the screen: the width in pixels divided
		// by density times 100. For example, 1080 px at density 3.0 gives 3. A count of 7 or more
		// is cut to 5, while 6 stays 6.
		float scalefactor = getResources().getDisplayMetrics().density * 100;
		int number = getWindowManager().getDefaultDisplay().getWidth();
		int columns = (int) (number / scalefactor);
		if (columns > 6)
			columns = 5;
		adp = new SmileyAdapter(getApplicationContext());
		gridSmiley.setNumColumns(columns);
		gridSmiley.setAdapter(adp);

		SubDialog.show();
		SubDialog.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    SubDialog.dismiss();
                    // No emoji was picked, so Add may open the picker again.
                    canAddEmoji = true;

                }
                return true;
            }
        });
		gridSmiley.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Decodes the emoji resource at the tapped index of SmileyAdapter.mThumbIds, hands
				// it to Dragview and closes the picker, so only one emoji is picked each time the
				// picker opens.
				SmileyBitmap = BitmapFactory.decodeResource(getResources(),
						SmileyAdapter.mThumbIds[position]);
				Dragview(SmileyBitmap);
				SubDialog.dismiss();

			}
		});

	}

	public void Dragview(Bitmap bitmap) {

		lay2 = (FrameLayout) findViewById(R.id.rlDRAG);
		
		// The bitmap is wrapped in a SandboxView and added to fl, the frame of whichever
		// composition dialog set fl last; that dialog must already be open.
		sandb = new SandboxView(this, bitmap);

		view1 = sandb;

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		view1.setLayoutParams(params);
		fl.addView(view1);
	}

	/**
	 * Draws the view and its children into a new bitmap of the view's current size. The view must
	 * have been laid out, because a zero width or height makes createBitmap throw.
	 */
	public static Bitmap getBitmapFromView(View view) {
		// Define a bitmap with the same size as the view
		Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),
				view.getHeight(), Bitmap.Config.ARGB_8888);
		// Bind a canvas to it
		Canvas canvas = new Canvas(returnedBitmap);
		// Get the view's background
		Drawable bgDrawable = view.getBackground();
		if (bgDrawable != null)
			// has background drawable, then draw it on the canvas
			bgDrawable.draw(canvas);
		else
			// does not have background drawable, then draw a transparent
			// background on the canvas
			canvas.drawColor(Color.TRANSPARENT);
		// draw the view on the canvas
		view.draw(canvas);
		// return the bitmap
		return returnedBitmap;
	}

	/**
	 * Returns a new bitmap with the size and config of bmp1 and bmp2 drawn over it, both anchored
	 * at the top-left; any part of bmp2 beyond bmp1's bounds is cut off. Neither input bitmap is
	 * changed.
	 */
	private Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
		Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(),
				bmp1.getHeight(), bmp1.getConfig());
		Canvas canvas = new Canvas(bmOverlay);
		
		
		canvas.drawBitmap(bmp1, new Matrix(), null);
		canvas.drawBitmap(bmp2, new Matrix(), null);
		return bmOverlay;
	}

	public void SaveSmiley(Bitmap finalBitmap) {

		String timeStamp = new SimpleDateFormat("HH-mm-ss_dd-MM-yyyy")
				.format(new Date());
		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root);
		if (!myDir.exists()) {
			myDir.mkdirs();

		}

		// Names run from Smiley_1 to Smiley_50 in the storage root. An existing file with the
		// drawn name is deleted first, so a save can replace an earlier one.
		int n = rand.nextInt(50) + 1;
		String fname = String.format("Smiley_" + n + ".png");
		File file = new File(myDir, fname);
		if (file.exists())
			file.delete();
		try {
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality value of 80 has no effect on the output.
			finalBitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
			out.flush();

			out.close();

		} catch (Exception e) {
			// Failures are printed to the log and not reported to the user.
			e.printStackTrace();
		}

	}

	// =======================interstitial============================
	public void interstitial() {
		// A new ad object is made on each call, and the listener set below shows it as soon as it
		// loads.
		interstitial = new InterstitialAd(PhotoEditActivity.this);
		interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		interstitial.loadAd(adRequest);
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				displayInterstitial();

			}

		});

	}

	public void displayInterstitial() {
		// Shows the ad only once it has loaded; it is called from onAdLoaded, where that holds.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}

	}
	/**
	 * Shows a progress dialog, sharpens oBitmap off the main thread with the current
	 * sharpnessWeight, then shows the result as Bapply and recycles the result it replaced.
	 */
	class SharpnessBack extends AsyncTask<String, String, String> {
		ProgressDialog dilaog;
		Bitmap previous;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is created on the main thread before the background work starts,
			// and it is dismissed after the result is shown.
			dilaog = new ProgressDialog(PhotoEditActivity.this);
			dilaog.setMessage("wait...");
			dilaog.setIndeterminate(true);
			dilaog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			
			// The previous sharpened bitmap is still shown, so it is recycled only in
			// onPostExecute, once the new one has replaced it, and not when Apply made it the base.
			previous = sharp;
			SetSharpnessEffect sharpe = new SetSharpnessEffect();
			
			sharp = sharpe.sharpenImage(oBitmap, sharpnessWeight);

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			Bapply =sharp;
			image.setImageBitmap(Bapply);
			if (previous != oBitmap) {
				recycleBitmap(previous);
			}
			Toast.makeText(getApplicationContext(), "Done", Toast.LENGTH_SHORT).show();
			dilaog.dismiss();
		}
	}
	/**
	 * Fetches IMGPATH in the background and shows the result on the main thread; the toolbar is
	 * revealed only when the download succeeds.
	 */
	class DownloadBitmap extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// On a failed download this leaves oBitmap null, and the image view is then cleared
			// while the edit bar stays hidden.
			oBitmap = getBitmapFromURL(IMGPATH);
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			image.setImageBitmap(oBitmap);
			if (oBitmap != null) {
				scrollview.setVisibility(View.VISIBLE);
			}
		}
	}

}
