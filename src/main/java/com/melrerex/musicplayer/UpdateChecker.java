/*
 * Runs a background check that fetches a number from an address stored as a resource string and
 * reports through a listener whether that number is greater than 81. checkStarted runs before the
 * fetch and checkFinished runs after it, both on the UI thread. The context is held weakly so the
 * task does not keep it alive.
 */
package com.melrerex.musicplayer;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

class UpdateChecker extends AsyncTask<Void, Void, Boolean> {

    private final WeakReference<Context> mContext;
    private final UpdaterClassListener listener;

    UpdateChecker(Context c, UpdaterClassListener l) {
        mContext = new WeakReference<>(c);
        listener = l;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.checkStarted();
    }

    //Check online if there is a new update
    @Override
    protected Boolean doInBackground(Void... args) {
        try {
            String result = HttpHelper.get(StringDecryptor.getInstance().decryptedstr(mContext.get().getString(R.string.str_procaines)));
            int version = Integer.parseInt(result);
            // A response of "82" gives true, while "81" or lower gives false. A non-numeric
            // response is caught and also gives false.
            if (version > 81) {
                return true;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean aVoid) {
        super.onPostExecute(aVoid);
        listener.checkFinished(aVoid);
    }

    interface UpdaterClassListener {
        void checkFinished(boolean result);

        void checkStarted();
    }

}
