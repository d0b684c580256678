/*
 * Shows one lunch-box picture from imgArray at a time, starting at a random index, and lets the
 * next and previous buttons step through the pictures with wrap-around. The click handlers keep
 * four pieces of shared state in step: intCounter, intCount, the bitmap bm and the file name
 * curName. The options menu later reads that state to save, share or set the current picture as
 * wallpaper. Sharing first writes bm through saveToSDCard and builds the send intent only if that
 * write succeeded. A banner ad is added under the picture, and once an ad arrives its height
 * becomes the bottom padding of the button row.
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

public class LunchBoxIdeasGallery2 extends Activity {
	private ImageView imgGal;
	private Button btnNext;
	private Button btnPrev;
	/**
	 * Bitmap of the picture on screen, read back from the view after every setImageResource so
	 * that a save writes exactly what the user sees.
	 */
	private Bitmap bm;
	private AdView adView;
	/**
	 * Set in onCreate to a lunch_box folder under the external storage root; saveToSDCard creates
	 * the folder when needed.
	 */
	private String extStorageDirectory;
	/**
	 * Each entry is passed to setImageResource, so every one must be a bitmap drawable resource.
	 * The title text assumes exactly 30 entries.
	 */
	private int[] imgArray = { R.drawable.lunch_box2_0, R.drawable.lunch_box2_1,
			R.drawable.lunch_box2_2, R.drawable.lunch_box2_3, R.drawable.lunch_box2_4,
			R.drawable.lunch_box2_5, R.drawable.lunch_box2_6, R.drawable.lunch_box2_7,
			R.drawable.lunch_box2_8, R.drawable.lunch_box2_9, R.drawable.lunch_box2_10,
			R.drawable.lunch_box2_11, R.drawable.lunch_box2_12, R.drawable.lunch_box2_13,
			R.drawable.lunch_box2_14, R.drawable.lunch_box2_15, R.drawable.lunch_box2_16,
			R.drawable.lunch_box2_17, R.drawable.lunch_box2_18, R.drawable.lunch_box2_19,
			R.drawable.lunch_box2_20, R.drawable.lunch_box2_21, R.drawable.lunch_box2_22,
			R.drawable.lunch_box2_23, R.drawable.lunch_box2_24, R.drawable.lunch_box2_25,
			R.drawable.lunch_box2_26, R.drawable.lunch_box2_27, R.drawable.lunch_box2_28,
			R.drawable.lunch_box2_29 };

	/**
	 * intCounter is the 0-based index into imgArray. intCount is the 1-based number shown in the
	 * title, intCounter + 1, which the buttons step along with intCounter.
	 */
	private int intCounter = 0;
	private int intCount = 1;
	/**
	 * File name for the shown picture, built from a fixed prefix, the 0-based index and ".jpg";
	 * index 4 gives lunch_box_ideas1_2_4.jpg, so saving the same picture twice writes to the same
	 * file.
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
		// nextInt(length) returns 0 to 29 for the 30 entries, so the start index is always valid
		// and intCount starts between 1 and 30.
		intCounter = ran.nextInt(imgArray.length);
		intCount = intCounter + 1;
		imgGal.setImageResource(imgArray[intCounter]);
		extStorageDirectory = Environment.getExternalStorageDirectory()
				.toString() + "/lunch_box";
		// This must run after setImageResource, because the bitmap comes from the view's current
		// drawable rather than from the array.
		bm = ((BitmapDrawable) imgGal.getDrawable()).getBitmap();
		curName = "lunch_box_ideas1_2_" + intCounter + ".jpg";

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
						// Pads the bottom of the button row by the banner's height so the ad does
						// not cover the buttons; it is done in a pre-draw pass because the height
						// is 0 until the ad view has been laid out.
						layoutButton.setPadding(0, 0, 0, adView.getHeight());
						// Removing the listener makes the padding run once per received ad instead
						// of before every frame.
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
				// Steps forward with wrap-around: index 29 goes to 0 while intCount goes from 30
				// to 1 in the same click, so the two stay one apart.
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
				LunchBoxIdeasGallery2.this.setTitle("Lunch Box Ideas Gallery 2 - ("
						+ intCount + "/30)");
				imgGal.setImageResource(imgArray[intCounter]);
				bm = ((BitmapDrawable) imgGal.getDrawable()).getBitmap();
				curName = "lunch_box_ideas1_2_" + intCounter + ".jpg";
			}
		});
		btnPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps back with wrap-around: index 0 goes to 29 and intCount goes from 1 to 30.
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
				LunchBoxIdeasGallery2.this.setTitle("Lunch Box Ideas Gallery 2 - ("
						+ intCount + "/30)");
				imgGal.setImageResource(imgArray[intCounter]);
				bm = ((BitmapDrawable) imgGal.getDrawable()).getBitmap();
				curName = "lunch_box_ideas1_2_" + intCounter + ".jpg";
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
			// Save and share both use curName, so they act on whichever picture the buttons last
			// showed.
			saveToSDCard(extStorageDirectory, curName);
			break;
		case R.id.menu_share:
			doShare(extStorageDirectory, curName);
			break;
		case R.id.menu_set:
			// The wallpaper is set from the resource id of the current index, not from bm.
			setWallpaper(imgArray[intCounter]);
			break;
		case R.id.menu_exit:
			doExit();
			break;
		}
		// Returns true for every item, including ids not matched above.
		return true;
	}

	private boolean saveToSDCard(String strPath, String strFileName) {
		File myDir = new File(strPath);
		// The result of mkdirs is not checked; if the folder is missing, opening the stream below
		// throws FileNotFoundException and the method returns false.
		myDir.mkdirs();
		File file = new File(myDir, strFileName);
		try (OutputStream outStream = new FileOutputStream(file)) {
			// Quality 100 is the highest JPEG setting; the file is opened fresh, so an existing
			// file of the same name is replaced.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			outStream.flush();
			outStream.close();
			Toast.makeText(LunchBoxIdeasGallery2.this,
					"Saved to " + extStorageDirectory + "/" + curName,
					Toast.LENGTH_LONG).show();
			// True is returned only after the write finished without an exception; doShare relies
			// on this to skip sharing after a failed save.
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(LunchBoxIdeasGallery2.this, e.toString(),
					Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(LunchBoxIdeasGallery2.this, e.toString(),
					Toast.LENGTH_LONG).show();
		}
		return false;
	}

	private void setWallpaper(int resID) {
		WallpaperManager myWallpaperManager = WallpaperManager
				.getInstance(getApplicationContext());
		try {
			myWallpaperManager.setResource(resID);
			Toast.makeText(LunchBoxIdeasGallery2.this,
					"Set wallpaper successfully", Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(LunchBoxIdeasGallery2.this, e.toString(),
					Toast.LENGTH_LONG).show();
		}
	}

	private void doShare(String strPath, String strFileName) {
		try {
			// Sharing needs the file on disk, so it saves first; a failed save has already shown
			// its own toast, so this just returns.
			if (!saveToSDCard(strPath, strFileName)) {
				return;
			}
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/jpeg");
			share.putExtra(
					Intent.EXTRA_TEXT,
					"Lunch Box Ideas:get more lunch box ideas pictures at: https://play.google.com/store/apps/details?id=com.example.lunch.box.ideas.s1");
			// The stream URI is built from the same path and name that were just saved, so the
			// receiving app reads that JPEG.
			share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + strPath
					+ "/" + strFileName));
			startActivity(Intent
					.createChooser(share, "Share Lunch Box Ideas"));
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(LunchBoxIdeasGallery2.this, e.toString(),
					Toast.LENGTH_LONG).show();
		}
	}

	private void doExit() {
		// The array positions 0, 1 and 2 are the item values matched by the switch below.
		final CharSequence[] items = { "More Apps", "Rate This App.", "Exit" };
		AlertDialog.Builder exitBuilder = new AlertDialog.Builder(
				LunchBoxIdeasGallery2.this);
		exitBuilder.setTitle("Exit");
		// Cancelling the dialog leaves the activity open; only picking an item finishes it.
		exitBuilder.setCancelable(true);
		exitBuilder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// Every choice finishes this activity; the first two start a market view intent
				// before finishing.
				switch (item) {
				case 0:
					Intent intentMore = new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://search?q=pub:SamplePublisher"));
					startActivity(intentMore);
					LunchBoxIdeasGallery2.this.finish();
					break;
				case 1:
					Intent intent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("market://details?id=com.example.lunch.box.ideas.s1"));
					startActivity(intent);
					LunchBoxIdeasGallery2.this.finish();
					break;
				case 2:
					LunchBoxIdeasGallery2.this.finish();
					break;
				default:
					LunchBoxIdeasGallery2.this.finish();
				}
			}
		});
		exitBuilder.show();
	}
}
