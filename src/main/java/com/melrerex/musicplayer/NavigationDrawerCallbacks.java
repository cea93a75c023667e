package com.melrerex.musicplayer;

/**
 * Callbacks from the navigation drawer to its activity: a picked place and a finished ripple.
 */
interface NavigationDrawerCallbacks {
    void onNavigationDrawerItemSelected(int position);

    void rippleComplete(int position);
}
