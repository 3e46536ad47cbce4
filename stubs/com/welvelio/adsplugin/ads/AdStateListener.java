// Stand-in for the ad plugin (an ad service, not rebuilt): told when a full-screen ad opens and
// closes.
package com.welvelio.adsplugin.ads;

public interface AdStateListener {
	void onAdOpen(AdType adType, int index);

	void onAdClosed(AdType adType, int index);
}
