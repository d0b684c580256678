/*
 * Runs one set of Robolectric checks against two gallery activities, with a fresh activity driven
 * to the resumed state by setup() before every test. The helpers read which drawable resource the
 * main ImageView shows and parse a picture index from that resource's name. The navigation, title,
 * save-path, share and wallpaper assertions all derive from that single index. The exit test
 * rebuilds the activity once for each dialog choice, because every choice finishes it.
 */
package com.welridor.lunch.box.ideas.s1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs of both galleries, each started as the launcher starts it. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class LunchBoxIdeasGalleryTest {
	/**
	 * Each row follows the constructor's argument order (activity class, number), and the name
	 * pattern uses the second element, so the runs are labelled "Gallery 2" and "Gallery 3".
	 */
	@Parameters(name = "Gallery {1}")
	public static List<Object[]> galleries() {
		return Arrays.asList(new Object[][] { { LunchBoxIdeasGallery2.class, "2" },
				{ LunchBoxIdeasGallery3.class, "3" } });
	}

	private final Class<? extends Activity> galleryClass;
	/**
	 * Text form of the gallery number, spliced into the expected resource-name prefix, the saved
	 * file name and the title.
	 */
	private final String number;
	/**
	 * Replaced by start() before each test and again on every pass of the exit test's loop.
	 */
	private Activity activity;

	public LunchBoxIdeasGalleryTest(Class<? extends Activity> galleryClass, String number) {
		this.galleryClass = galleryClass;
		this.number = number;
	}

	@Before
	public void start() {
		activity = Robolectric.buildActivity(galleryClass).setup().get();
	}

	private ImageView image() {
		return activity.findViewById(R.id.img_lunch_box1);
	}

	private int shownId() {
		// Gives the resource id Robolectric recorded when the drawable was loaded, so it depends
		// on the ImageView's drawable having been created from a resource.
		return shadowOf(image().getDrawable()).getCreatedFromResId();
	}

	/** The number, 0..29, that ends the name of the picture on screen, which must be this gallery's. */
	private int shownIndex() {
		// The resource name doubles as the assertion message, so a failure shows which picture
		// appeared; for example, "lunch_box3_7" in gallery 3 passes and yields 7 from the text
		// after the last underscore.
		String name = activity.getResources().getResourceEntryName(shownId());
		assertTrue(name, name.startsWith("lunch_box" + number + "_"));
		return Integer.parseInt(name.substring(name.lastIndexOf('_') + 1));
	}

	private String savedPath() {
		// Gallery 2 showing index 4 gives the external storage directory plus
		// /lunch_box/lunch_box_ideas1_2_4.jpg; the index is read at call time, so call this while
		// the picture to check is on screen.
		return Environment.getExternalStorageDirectory() + "/lunch_box/lunch_box_ideas1_" + number
				+ "_" + shownIndex() + ".jpg";
	}

	/**
	 * The count in the title is one-based, so index 0 is expected as (1/30).
	 */
	private void assertTitle(int count) {
		assertEquals("Lunch Box Ideas Gallery " + number + " - (" + count + "/30)",
				activity.getTitle().toString());
	}

	@Test
	public void opensOnOneOfItsOwnPictures() {
		shownIndex();
	}

	@Test
	public void nextStepsAndWrapsPastTheLast() {
		int first = shownIndex();
		// Thirty steps return to the starting picture, so some step always crosses from 29 to 0;
		// starting at 28, step 2 expects (28 + 2) % 30 = 0.
		for (int step = 1; step <= 30; step++) {
			activity.findViewById(R.id.btn_next1).performClick();
			assertEquals((first + step) % 30, shownIndex());
			assertTitle(shownIndex() + 1);
		}
	}

	@Test
	public void previousStepsAndWrapsBelowTheFirst() {
		int first = shownIndex();
		for (int step = 1; step <= 30; step++) {
			activity.findViewById(R.id.btn_prev1).performClick();
			// Adding 30 before the modulo keeps the expected index non-negative: starting at 0,
			// step 1 expects (0 - 1 + 30) % 30 = 29.
			assertEquals((first - step + 30) % 30, shownIndex());
			assertTitle(shownIndex() + 1);
		}
	}

	@Test
	public void receivedAdPadsTheButtonRowByTheBannerHeight() {
		// The banner posts its receive callback to the main looper, so queued tasks must run
		// before the padding and height are read.
		shadowOf(Looper.getMainLooper()).idle();
		View banner = ((LinearLayout) activity.findViewById(R.id.layout_ads1)).getChildAt(0);
		assertTrue(banner.getHeight() > 0);
		assertEquals(banner.getHeight(), activity.findViewById(R.id.layout_btn1).getPaddingBottom());
	}

	@Test
	public void optionsMenuOffersSaveShareWallpaperAndExit() {
		Menu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertEquals(4, menu.size());
		assertEquals("Save", menu.findItem(R.id.menu_save).getTitle().toString());
		assertEquals("Share", menu.findItem(R.id.menu_share).getTitle().toString());
		assertEquals("Set as wallpaper", menu.findItem(R.id.menu_set).getTitle().toString());
		assertEquals("Exit", menu.findItem(R.id.menu_exit).getTitle().toString());
	}

	@Test
	public void saveWritesTheShownPictureAsJpeg() throws Exception {
		activity.findViewById(R.id.btn_next1).performClick();
		shadowOf(activity).clickMenuItem(R.id.menu_save);
		assertEquals("Saved to " + savedPath(), ShadowToast.getTextOfLatestToast());
		File saved = new File(savedPath());
		// Only the first two bytes are compared; FF D8 is the JPEG start-of-image marker.
		byte[] start = Arrays.copyOf(Files.readAllBytes(saved.toPath()), 2);
		assertArrayEquals(new byte[] { (byte) 0xff, (byte) 0xd8 }, start);
		int shown = ((BitmapDrawable) image().getDrawable()).getBitmap().getPixel(0, 0);
		int written = ImageIO.read(saved).getRGB(0, 0);
		// JPEG is lossy, so the blue, green and red channels (shifts 0, 8, 16) of the top-left
		// pixel may each differ by up to 7 between the shown bitmap and the decoded file; alpha is
		// not compared.
		for (int shift = 0; shift < 24; shift += 8) {
			assertTrue(Math.abs((shown >> shift & 0xff) - (written >> shift & 0xff)) < 8);
		}
	}

	@Test
	public void saveShowsTheErrorWhenTheFolderCannotBeMade() throws Exception {
		// A plain file already named lunch_box means the save folder cannot be created, so the
		// exception text is expected in a toast and the activity must stay open.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "lunch_box").createNewFile());
		shadowOf(activity).clickMenuItem(R.id.menu_save);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("java.io.FileNotFoundException"));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void shareOffersTheSavedFileInAChooser() {
		shadowOf(activity).clickMenuItem(R.id.menu_share);
		// The share action must have written the picture to disk before the chooser is checked.
		assertTrue(new File(savedPath()).isFile());
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share Lunch Box Ideas", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Lunch Box Ideas:"));
		assertEquals(Uri.parse("file://" + savedPath()), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void setAsWallpaperSetsTheShownPicture() {
		shadowOf(activity).clickMenuItem(R.id.menu_set);
		assertEquals("Set wallpaper successfully", ShadowToast.getTextOfLatestToast());
		// The wallpaper shadow records the resource id it was given, so matching shownId confirms
		// that the picture on screen was used.
		assertTrue(WallpaperManager.getInstance(activity).hasResourceWallpaper(shownId()));
	}

	@Test
	public void exitChoicesFinishAndCancelStaysOpen() {
		shadowOf(activity).clickMenuItem(R.id.menu_exit);
		// Cancelling the dialog without choosing must leave the activity running.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		assertFalse(activity.isFinishing());
		// The expected data URI for each dialog item index; null marks the plain Exit item, which
		// starts nothing.
		String[] markets = { "market://search?q=pub:SamplePublisher",
				"market://details?id=com.example.lunch.box.ideas.s1", null };
		for (int choice = 0; choice < 3; choice++) {
			start();
			shadowOf(activity).clickMenuItem(R.id.menu_exit);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(Arrays.asList("More Apps", "Rate This App.", "Exit"),
					Arrays.asList(shadowOf(dialog).getItems()).stream().map(Object::toString).toList());
			shadowOf(dialog).clickOnItem(choice);
			assertTrue(activity.isFinishing());
			// This returns null when no activity was started, which is what the Exit choice
			// expects.
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (markets[choice] == null) {
				assertNull(started);
			} else {
				assertEquals(Intent.ACTION_VIEW, started.getAction());
				assertEquals(markets[choice], started.getDataString());
			}
		}
	}
}
