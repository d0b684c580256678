// Stand-in for the legacy AdMob SDK's Ad (ad services are not rebuilt here): what an AdListener is told about.
package com.google.ads;

public interface Ad {
}
