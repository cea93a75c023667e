/*
 * Sends a user feedback message to the server off the main thread and reports progress to a
 * TaskListener: preExecute runs before the request, and postExecute receives the string
 * HttpHelper.post returns. The context is held weakly and is read only inside doInBackground, to
 * get the app language and the package name.
 */
package com.melrerex.musicplayer;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

class FeedbackTask extends AsyncTask<String, Void, String> {
    private final WeakReference<Context> mContext;
    private final TaskListener mListener;

    FeedbackTask(Context context, TaskListener listener) {
        mContext = new WeakReference<>(context);
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mListener.preExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        // Expects execute(type, text, contact) in that order; fewer than three arguments throws
        // ArrayIndexOutOfBoundsException here.
        String type = strings[0], text = strings[1], contact = strings[2];

        Map<String, String> params = new HashMap<String, String>();
        params.put(Constants.strType, type);
        params.put(Constants.strText, text);
        params.put(Constants.strLan, AppProperties.getInstance(mContext.get()).language);
        params.put(Constants.strContact, contact);
        params.put(Constants.strPn, mContext.get().getPackageName());
        // The fixed value 81 is sent as is under the version key.
        params.put(Constants.strVer, String.valueOf(81));

        return HttpHelper.post(Constants.str_link_to_google_compute_host + Constants.str_link_to_google_compute_page_feedback, params);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        mListener.postExecute(result);
    }
}
