/*
 * Runs one link check off the main thread and hands its boolean result to a TaskListener, calling
 * preExecute before the background work and postExecute after it.
 */
package com.melrerex.musicplayer;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

class LinkCheckTask extends AsyncTask<Integer, Void, Boolean> {
	private final WeakReference<Context> mContext;
	private final TaskListener mListener;

	LinkCheckTask(Context context, TaskListener listener) {
		mContext = new WeakReference<>(context);
		mListener = listener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mListener.preExecute();
	}

	@Override
	protected Boolean doInBackground(Integer... integers) {
		// The DownloadItem is built from one resource string, and its videoLink joins a second
		// resource string with the item's id; both strings pass through StringDecryptor first.
		// Only the first integer argument is passed on to generateDireckLinkToMp3.
		DownloadItem t = new DownloadItem(
				StringDecryptor.getInstance().decryptedstr(mContext.get().getString(R.string.str_whitened)));
		t.videoLink = StringDecryptor.getInstance().decryptedstr(mContext.get().getString(R.string.str_unguarded)) + t.id;
		t.context = mContext;
		return t.generateDireckLinkToMp3(integers[0]);
	}

	@Override
	protected void onPostExecute(Boolean aBoolean) {
		super.onPostExecute(aBoolean);
		mListener.postExecute(aBoolean);
	}
}
