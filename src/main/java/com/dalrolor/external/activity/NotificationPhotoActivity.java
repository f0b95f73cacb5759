/*
 * Hosts a photo picker fragment (WeekFragment) and tracks how many photos are checked, enabling
 * the Done item and capping the selection at the MAX_COUNT extra (25 by default). Done copies the
 * selected paths into the static selectedPhotos and passes them through
 * DynamicGridView.addMissing. It also hands them to GllobalItem.PhotoPickerSelect when
 * DynamicGridView.pickvalue is set, then opens DynamicGridView. Back sets GllobalItem.check and,
 * depending on GllobalItem.SelectPick, either just finishes or returns to MainActivity.
 */
package com.dalrolor.external.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.entity.Photo;
import me.iwf.photopicker.event.OnItemCheckListener;

import net.pocketmagic.android.DynamicGridView.DynamicGridView;

import fendevex.click.video.maker.GllobalItem;
import fendevex.click.video.maker.MainActivity;
import fendevex.click.video.maker.R;

public class NotificationPhotoActivity extends AppCompatActivity {
    public static final int DEFAULT_MAX_COUNT = 25;
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    public static final String EXTRA_SHOW_GIF = "SHOW_GIF";
    public static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
    public static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    /**
     * Static, so the last Done selection stays readable from other classes after this activity
     * finishes. Each Done replaces it rather than appending to it.
     */
    public static ArrayList<String> selectedPhotos=new ArrayList<>();
    /**
     * Set only in single-pick mode, to the adapter's selected list, which is then cleared when the
     * tapped photo is not in it.
     */
    public static List<Photo> photos;
    private int maxCount = DEFAULT_MAX_COUNT;
    private MenuItem menuDoneItem;
    private WeekFragment pickerFragment;
    /**
     * Ensures the menu is inflated only once. A later onCreateOptionsMenu returns false, so the
     * menu is not shown on that pass.
     */
    private boolean menuIsInflated = false;
    private boolean showGif = false;
    private InterstitialAd interstitial;

    AdRequest adRequest = new AdRequest.Builder().build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Both extras default to false when the starting intent omits them.
        boolean showCamera = getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, false);
        boolean showGif = getIntent().getBooleanExtra(EXTRA_SHOW_GIF, false);
        setShowGif(showGif);
        setContentView(R.layout.activity_notification_photo);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        setTitle(R.string.picker_images_notify);

        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;

        actionBar.setDisplayHomeAsUpEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionBar.setElevation(25f);
        }

        // Set on every launch; the Done handler reads it to decide whether the selection is handed
        // to GllobalItem.
        DynamicGridView.pickvalue = true;

        maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, DEFAULT_MAX_COUNT);
        // The fragment is declared in the layout, so it can only be found after setContentView
        // above.
        pickerFragment = (WeekFragment)
                getSupportFragmentManager().findFragmentById(R.id.photoPickerFragment);
        pickerFragment.getPhotoGridAdapter().setShowCamera(showCamera);
        pickerFragment.getPhotoGridAdapter().setOnItemCheckListener(
                new OnItemCheckListener() {
                    @Override
                    public boolean OnItemCheck(int position, Photo photo, final boolean isCheck, int selectedItemCount) {

                        // selectedItemCount is the count before this tap. When isCheck is true the
                        // tap removes one photo, otherwise it adds one; for example, with 3
                        // selected, tapping an unchecked photo gives a total of 4. menuDoneItem is
                        // created in onCreateOptionsMenu and must already exist here.
                        int total = selectedItemCount + (isCheck ? -1 : 1);
                        menuDoneItem.setEnabled(total > 0);

                        // In single-pick mode, tapping a photo that is not already selected clears
                        // the selection first, so at most the new photo stays chosen. The tap is
                        // always allowed.
                        if (maxCount <= 1) {
                            photos = pickerFragment.getPhotoGridAdapter().getSelectedPhotos();
                            if (!photos.contains(photo)) {
                                photos.clear();
                                pickerFragment.getPhotoGridAdapter().notifyDataSetChanged();
                            }
                            return true;
                        }
                        // With maxCount 25 and 25 already chosen, a new tap gives a total of 26.
                        // That shows the tip and returns false, which refuses the check.
                        if (total > maxCount) {
                            Toast.makeText(getActivity(), getString(R.string.picker_over_max_count_tips, maxCount), Toast.LENGTH_LONG).show();
                            return false;
                        }

                        // The title shows progress against the cap, such as 4 of 25.
                        menuDoneItem.setTitle(
                                getString(R.string.picker_done_with_count, total, maxCount));
                        return true;
                    }
                }
        );
    }

    @Override
    public void onBackPressed() {
        // Set before either exit path, so whichever screen comes next can see that this picker was
        // left with back.
        GllobalItem.check =true;

        if (GllobalItem.SelectPick) {
            finish();
        } else {
            Intent ii = new Intent(NotificationPhotoActivity.this, MainActivity.class);
            startActivity(ii);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!menuIsInflated) {
            getMenuInflater().inflate(R.menu.menu_picker, menu);
            menuDoneItem = menu.findItem(R.id.done);
            menuDoneItem.setEnabled(false);
            menuIsInflated = true;
            return true;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.done) {
            // The selected paths are taken from the adapter and passed to
            // DynamicGridView.addMissing before being handed on.
            selectedPhotos = pickerFragment.getPhotoGridAdapter().getSelectedPhotoPaths();
            DynamicGridView.addMissing(selectedPhotos);
            if (DynamicGridView.pickvalue) {
                GllobalItem.PhotoPickerSelect = selectedPhotos;
            }
            Intent ii = new Intent(NotificationPhotoActivity.this, DynamicGridView.class);
            startActivity(ii);

            // Requested just before finish(); displayInterstitial shows the ad once it loads.
            interstitial();

            finish();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Lets the anonymous check listener reach this activity as the context for its toast.
     */
    public NotificationPhotoActivity getActivity() {
        return this;
    }

    public boolean isShowGif() {
        return showGif;
    }

    public void setShowGif(boolean showGif) {
        this.showGif = showGif;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner is requested on each resume only when Google Play services report SUCCESS.
        int status= GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
        if(status== ConnectionResult.SUCCESS){
            ads();
        }
    }

    public void ads(){
        // The banner becomes visible only after an ad has loaded; otherwise it stays as the layout
        // set it.
        final AdView adView =(AdView)findViewById(R.id.photo_picker_adView);
        adView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });
        adView.loadAd(adRequest);

    }

    public void interstitial(){
        // Each call builds a new InterstitialAd and replaces the field with it.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("YOUR_AD_UNIT_ID");
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                displayInterstitial();
            }
        });

    }
    public void displayInterstitial() {
        // The isLoaded check keeps show() from being called before loading has finished.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }
}
