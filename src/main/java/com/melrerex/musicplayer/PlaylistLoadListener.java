/*
 * Callbacks for a playlist load: start, error, a loaded list of items with its playlist name, and
 * all info loaded.
 */
package com.melrerex.musicplayer;

import java.util.ArrayList;

interface PlaylistLoadListener {
    void onStart(boolean b);

    void onError();

    void onComplete(ArrayList<DownloadItem> audioList, String playlistname);

    void onAllInfoLoaded();
}
