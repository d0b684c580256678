// Stand-in for the host: an empty copy of an SDK 36 class that Robolectric's wallpaper shadow names in
// its methods. SDK 35 lacks it, so without it the first use of WallpaperManager fails under test.
package android.app.wallpaper;

public class WallpaperDescription {
}
