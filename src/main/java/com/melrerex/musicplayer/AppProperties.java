package com.melrerex.musicplayer;

import android.content.Context;

/**
 * App properties, made once: the device's language (e.g. "en"), sent along with feedback.
 */
class AppProperties {
    private static AppProperties instance;
    final String language;

    private AppProperties(Context context) {
        language = context.getResources().getConfiguration().locale.getLanguage();
    }

    static synchronized AppProperties getInstance(Context context) {
        if (instance == null) instance = new AppProperties(context);
        return instance;
    }
}
