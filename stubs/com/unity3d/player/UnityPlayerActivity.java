// Stand-in for Unity's player activity (the engine is not rebuilt): a plain coloured view where
// the game would draw.
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

public class UnityPlayerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View game = new View(this);
		game.setBackgroundColor(Color.rgb(0x6b, 0x4f, 0x2a));
		setContentView(game);
	}
}
