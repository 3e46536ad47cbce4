// Stand-in for the ad plugin (an ad service, not rebuilt): an ad's type code.
package com.welvelio.adsplugin.ads;

public class AdType {
	private final int mType;

	public AdType(int type) {
		mType = type;
	}

	public int getType() {
		return mType;
	}
}
