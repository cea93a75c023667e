package com.melrerex.musicplayer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows why a download failed: the reason comes in the extra named by the str_dawdle string.
 */
public class ViewSubjectivizedEdited extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(getIntent().getStringExtra(StringDecryptor.getInstance().decryptedstr(getString(R.string.str_dawdle))));
		setContentView(text);
	}
}
