/*
 * FeedbackTask and LinkCheckTask call these on the main thread, before and after their background
 * work; the result arrives as an Object.
 */
package com.melrerex.musicplayer;

interface TaskListener {
    void postExecute(Object result);

    void preExecute();
}
