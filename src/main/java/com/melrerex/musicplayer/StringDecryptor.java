package com.melrerex.musicplayer;

/**
 * Stand-in for the string decoder. The app's hidden strings stay hidden: this returns its argument
 * unchanged and decodes nothing, so each hidden string reads as its own name.
 */
class StringDecryptor {

    private static final StringDecryptor instance = new StringDecryptor();

    static StringDecryptor getInstance() {
        return instance;
    }

    String decryptedstr(String str) {
        return str;
    }
}
