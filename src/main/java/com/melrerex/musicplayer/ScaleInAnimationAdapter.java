package com.melrerex.musicplayer;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Wraps a row adapter like AlphaInAnimationAdapter, but grows each new row from half size instead of
 * fading it in.
 */
public class ScaleInAnimationAdapter extends AlphaInAnimationAdapter {

	public ScaleInAnimationAdapter(RecyclerView.Adapter<?> adapter) {
		super(adapter);
	}

	@Override
	void animate(View v) {
		v.setScaleX(0.5f);
		v.setScaleY(0.5f);
		v.animate().scaleX(1f).scaleY(1f).setDuration(300);
	}
}
