/*
 * Reacts to phone call state broadcasts, read from the "state" extra, by sending the playback
 * service ACTION_PAUSE when a call rings during playback and sending the command again once that
 * call returns to idle.
 */
package com.melrerex.musicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

public class MyCrawlsClass extends BroadcastReceiver {
	/**
	 * Static so the flag survives between broadcasts, since the ringing and idle events arrive in
	 * separate onReceive calls, possibly on new instances.
	 */
	static boolean callRinging = false;
	Context context;
	TelephonyManager telManager;

	public MyCrawlsClass() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		String state = intent.getStringExtra("state");
		System.out.println("Call state "+state);
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			System.out.println("Incomming Number :...."
					+ bundle.getString("incoming_number"));
		}

		// Trace: RINGING while the stream plays sets the flag and sends ACTION_PAUSE. OFFHOOK
		// changes nothing. The later IDLE sees the flag, sends ACTION_PAUSE to the service again
		// and clears the flag. If nothing was playing when the phone rang, the flag stays false
		// and IDLE does nothing.
		if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
			System.out.println("Ringing statte");
			if (ViewBushlikeEdited.stream != null
					&& ViewBushlikeEdited.stream.isPlaying()) {
				callRinging = true;
				MainPinwormsEdited.status = "play_pause";
				Intent in = new Intent(context, ViewBushlikeEdited.class);
				in.putExtra("cmd", ViewBushlikeEdited.ACTION_PAUSE);
				context.startService(in);
			}

		} else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {

		} else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)
				&& callRinging) {
			System.out.println("call idel state");
			if (ViewBushlikeEdited.stream != null
					&& MainPinwormsEdited.status == "play_pause") {
				MainPinwormsEdited.status = "play_pause";
				Intent in = new Intent(context, ViewBushlikeEdited.class);
				in.putExtra("cmd", ViewBushlikeEdited.ACTION_PAUSE);
				context.startService(in);
			}
			callRinging = false;
		}
	}

}
