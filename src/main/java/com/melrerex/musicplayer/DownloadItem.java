package com.melrerex.musicplayer;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One downloadable item (MP3 or MP4). It travels in intents and bundles, so it is Serializable;
 * the context is held weakly and is not serialized.
 */
public class DownloadItem implements Serializable {

	public String id;
	public int idx;
	public String title = "";
	public String videoLink;
	public String published = "";
	public String thumbnailLink = "";
	public String thumbnailLinkHigh = "";
	public String directLinkToMp3;
	public boolean allowUnknownSize;
	public int convertingWith;
	public String filePath;
	public String filePathVideo;
	public transient WeakReference<Context> context;

	public DownloadItem(String id) {
		this.id = id;
	}

	/**
	 * Asks the app server's convert page for the MP3 link of this id, recording the converter
	 * number in convertingWith. Returns true when directLinkToMp3 got a link.
	 */
	public boolean generateDireckLinkToMp3(int converter) {
		convertingWith = converter;
		HashMap<String, String> params = new HashMap<>();
		params.put(Constants.strId, id);
		params.put(Constants.strT, String.valueOf(1));
		String result = HttpHelper.post(Constants.str_link_to_google_compute_host + Constants.str_link_to_google_compute_page_convert, params);
		if (result != null) {
			try {
				directLinkToMp3 = new JSONObject(result).getString(Constants.strLink);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return directLinkToMp3 != null && !directLinkToMp3.equals("");
	}

	/**
	 * Same as generateDireckLinkToMp3(1), first announcing the conversion with a
	 * SERVICE_DOWNLOAD_STATUS_UPDATE broadcast.
	 */
	public boolean generateDireckLinkToMp3(LocalBroadcastManager broadcastManager) {
		Intent in = new Intent(Constants.strDownloadServiceYt3);
		in.putExtra(Constants.strT, this);
		in.putExtra(Constants.strAction, FragmentCriticallyModified.SERVICE_DOWNLOAD_STATUS_UPDATE);
		broadcastManager.sendBroadcast(in);
		return generateDireckLinkToMp3(1);
	}
}
