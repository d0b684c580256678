// Stand-in for the legacy AdMob SDK's AdSize (ad services are not rebuilt here).
package com.google.ads;

public class AdSize {
	/** The standard banner, in density-independent pixels. */
	public static final AdSize BANNER = new AdSize(320, 50);

	final int width;
	final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
