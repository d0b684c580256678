// Stand-in for the legacy AdMob SDK's AdRequest (ad services are not rebuilt here).
package com.google.ads;

public class AdRequest {
	/** Why no ad was received; the stand-in always receives one. */
	public enum ErrorCode {
	}
}
