/*
 * Shows the third set of lunch-box pictures one at a time, starting at a random index, with next
 * and previous buttons that wrap around at either end. Each button click updates the shared index,
 * title number, bitmap and file name together. The options menu reads that state to save the
 * bitmap as a JPEG, share the saved file, set the resource as wallpaper or open an exit dialog.
 * Sharing depends on a successful save. When the banner ad loads, its height is reserved as bottom
 * padding under the button row.
 */
package com.welridor.lunch.box.ideas.s1;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

public class LunchBoxIdeasGallery3 extends Activity {
	private ImageView imgGal;
	private Button btnNext;
	private Button btnPrev;
	/**
	 * Bitmap of the displayed picture, refreshed after each image change; saveToSDCard compresses
	 * this bitmap, not the resource.
	 */
	private Bitmap bm;
	private AdView adView;
	/**
	 * Storage folder for saved pictures, a lunch_box directory under the external storage root.
	 */
	private String extStorageDirectory;
	/**
	 * Each entry is a drawable resource id. The title text assumes 30 entries.
	 */
	private int[] imgArray = { R.drawable.lunch_box3_0, R.drawable.lunch_box3_1,
			R.drawable.lunch_box3_2, R.drawable.lunch_box3_3, R.drawable.lunch_box3_4,
			R.drawable.lunch_box3_5, R.drawable.lunch_box3_6, R.drawable.lunch_box3_7,
			R.drawable.lunch_box3_8, R.drawable.lunch_box3_9, R.drawable.lunch_box3_10,
			R.drawable.lunch_box3_11, R.drawable.lunch_box3_12, R.drawable.lunch_box3_13,
			R.drawable.lunch_box3_14, R.drawable.lunch_box3_15, R.drawable.lunch_box3_16,
			R.drawable.lunch_box3_17, R.drawable.lunch_box3_18, R.drawable.lunch_box3_19,
			R.drawable.lunch_box3_20, R.drawable.lunch_box3_21, R.drawable.lunch_box3_22,
			R.drawable.lunch_box3_23, R.drawable.lunch_box3_24, R.drawable.lunch_box3_25,
			R.drawable.lunch_box3_26, R.drawable.lunch_box3_27, R.drawable.lunch_box3_28,
			R.drawable.lunch_box3_29 };

	/**
	 * intCounter is the 0-based array index. intCount is the 1-based number in the title, always
	 * intCounter + 1.
	 */
	private int intCounter = 0;
	private int intCount = 1;
	/**
	 * Name of the file for the current picture, such as lunch_box_ideas1_3_7.jpg for index 7; the
	 * same picture always maps to the same name.
	 */
	private String curName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lunch_box_gallery);
		imgGal = (ImageView) findViewById(R.id.img_lunch_box1);
		btnNext = (Button) findViewById(R.id.btn_next1);
		btnPrev = (Button) findViewById(R.id.btn_prev1);
		Random ran = new Random();
		// The start index is random in 0 to 29, and intCount is derived from it on the next line.
		intCounter = ran.nextInt(imgArray.length);
		intCount = intCounter + 1;
		imgGal.setImageResource(imgArray[intCounter]);
		extStorageDirectory = Environment.getExternalStorageDirectory()
				.toString() + "/lunch_box";
		// Read from the view's drawable after setting the resource; reading it earlier would
		// capture the previous picture.
		bm = ((BitmapDrawable) imgGal.getDrawable()).getBitmap();
		curName = "lunch_box_ideas1_3_" + intCounter + ".jpg";

		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		LinearLayout layout = (LinearLayout) findViewById(R.id.layout_ads1);
		final LinearLayout layoutButton = (LinearLayout) findViewById(R.id.layout_btn1);
		layout.addView(adView);
		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener() {

			@Override
			public void onReceiveAd(Ad arg0) {
				ViewTreeObserver obs = adView.getViewTreeObserver();
				obs.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						// The banner's height is only known after layout, so the padding is
						// applied just before the next draw, keeping the buttons above the ad.
						layoutButton.setPadding(0, 0, 0, adView.getHeight());
						// Unregistering keeps this from running on every frame after the first.
						adView.getViewTreeObserver().removeOnPreDrawListener(this);
						return true;
					}
				});

			}

			@Override
			public void onPresentScreen(Ad arg0) {
			}

			@Override
			public void onLeaveApplication(Ad arg0) {

			}

			@Override
			public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
			}

			@Override
			public void onDismissScreen(Ad arg0) {
			}
		});
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Forward wrap: from index 29 it goes back to 0, and intCount goes from 30 to 1 in
				// the same click.
				if (intCounter < imgArray.length - 1) {
					intCounter = intCounter + 1;
				} else {
					intCounter = 0;
				}
				if (intCount < imgArray.length) {
					intCount = intCount + 1;
				} else {
					intCount = 1;
				}
				LunchBoxIdeasGallery3.this.setTitle("Lunch Box Ideas Gallery 3 - ("
						+ intCount + "/30)");
				imgGal.setImageResource(imgArray[intCounter]);
				bm = ((BitmapDrawable) imgGal.getDrawable()).getBitmap();
				curName = "lunch_box_ideas1_3_" + intCounter + ".jpg";
			}
		});
		btnPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Backward wrap: from index 0 it goes to 29, and intCount goes from 1 to 30.
				if (intCounter <= 0) {
					intCounter = imgArray.length - 1;
				} else {
					intCounter = intCounter - 1;
				}
				if (intCount <= 1) {
					intCount = imgArray.length;
				} else {
					intCount = intCount - 1;
				}
				LunchBoxIdeasGallery3.this.setTitle("Lunch Box Ideas Gallery 3 - ("
						+ intCount + "/30)");
				imgGal.setImageResource(imgArray[intCounter]);
				bm = ((BitmapDrawable) imgGal.getDrawable()).getBitmap();
				curName = "lunch_box_ideas1_3_" + intCounter + ".jpg";
			}
		});
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.lunch_box_menu, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_save:
			// Uses curName and bm as set by the last button press or by onCreate.
			saveToSDCard(extStorageDirectory, curName);
			break;
		case R.id.menu_share:
			doShare(extStorageDirectory, curName);
			break;
		case R.id.menu_set:
			// The wallpaper comes straight from the resource id at intCounter.
			setWallpaper(imgArray[intCounter]);
			break;
		case R.id.menu_exit:
			doExit();
			break;
		}
		// True is returned whether or not the item id matched a case.
		return true;
	}

	private boolean saveToSDCard(String strPath, String strFileName) {
		File myDir = new File(strPath);
		// If the directory cannot be created, the stream open below fails with
		// FileNotFoundException and a toast shows the error.
		myDir.mkdirs();
		File file = new File(myDir, strFileName);
		try (OutputStream outStream = new FileOutputStream(file)) {
			// Compresses at the highest JPEG quality, writing over any earlier file with the same
			// name.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			outStream.flush();
			outStream.close();
			Toast.makeText(LunchBoxIdeasGallery3.this,
					"Saved to " + extStorageDirectory + "/" + curName,
					Toast.LENGTH_LONG).show();
			// Success is reported only after the write finished; doShare checks this result.
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(LunchBoxIdeasGallery3.this, e.toString(),
					Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(LunchBoxIdeasGallery3.this, e.toString(),
					Toast.LENGTH_LONG).show();
		}
		return false;
	}

	private void setWallpaper(int resID) {
		WallpaperManager myWallpaperManager = WallpaperManager
				.getInstance(getApplicationContext());
		try {
			myWallpaperManager.setResource(resID);
			Toast.makeText(LunchBoxIdeasGallery3.this,
					"Set wallpaper successfully", Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(LunchBoxIdeasGallery3.this, e.toString(),
					Toast.LENGTH_LONG).show();
		}
	}

	private void doShare(String strPath, String strFileName) {
		try {
			// The share points at the saved file, so it stops here when saving failed; the error
			// toast has already been shown.
			if (!saveToSDCard(strPath, strFileName)) {
				return;
			}
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/jpeg");
			share.putExtra(
					Intent.EXTRA_TEXT,
					"Lunch Box Ideas:get more lunch box ideas pictures at: https://play.google.com/store/apps/details?id=com.example.lunch.box.ideas.s1");
			share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + strPath
					+ "/" + strFileName));
			startActivity(Intent
					.createChooser(share, "Share Lunch Box Ideas"));
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(LunchBoxIdeasGallery3.this, e.toString(),
					Toast.LENGTH_LONG).show();
		}
	}

	private void doExit() {
		// Indexes 0 to 2 of this array are the values the click switch handles.
		final CharSequence[] items = { "More Apps", "Rate This App.", "Exit" };
		AlertDialog.Builder exitBuilder = new AlertDialog.Builder(
				LunchBoxIdeasGallery3.this);
		exitBuilder.setTitle("Exit");
		// The dialog can be dismissed without choosing, which keeps the gallery open.
		exitBuilder.setCancelable(true);
		exitBuilder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// Each branch finishes the activity; items 0 and 1 first start a market view
				// intent.
				switch (item) {
				case 0:
					Intent intentMore = new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://search?q=pub:SamplePublisher"));
					startActivity(intentMore);
					LunchBoxIdeasGallery3.this.finish();
					break;
				case 1:
					Intent intent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("market://details?id=com.example.lunch.box.ideas.s1"));
					startActivity(intent);
					LunchBoxIdeasGallery3.this.finish();
					break;
				case 2:
					LunchBoxIdeasGallery3.this.finish();
					break;
				default:
					LunchBoxIdeasGallery3.this.finish();
				}
			}
		});
		exitBuilder.show();
	}
}
