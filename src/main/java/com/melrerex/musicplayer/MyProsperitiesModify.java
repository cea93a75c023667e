package com.melrerex.musicplayer;

import android.content.Context;

/**
 * App properties, made once: the device's language (e.g. "en"), sent along with feedback.
 */
class MyProsperitiesModify {
    private static MyProsperitiesModify instance;
    final String language;

    private MyProsperitiesModify(Context context) {
        language = context.getResources().getConfiguration().locale.getLanguage();
    }

    static synchronized MyProsperitiesModify getInstance(Context context) {
        if (instance == null) instance = new MyProsperitiesModify(context);
        return instance;
    }
}
