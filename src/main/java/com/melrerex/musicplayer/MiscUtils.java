package com.melrerex.musicplayer;

/**
 * Small text and time helpers.
 */
class MiscUtils {

	/**
	 * Returns the text inside a CDATA section, e.g. "<![CDATA[a]]>" gives "a"; other text is
	 * returned unchanged.
	 */
	static String stripCDATA(String s) {
		s = s.trim();
		if (s.startsWith("<![CDATA[") && s.endsWith("]]>"))
			return s.substring(9, s.length() - 3);
		return s;
	}

	/**
	 * Whole seconds passed since the given System.currentTimeMillis() value.
	 */
	static long secondsSince(long time) {
		return (System.currentTimeMillis() - time) / 1000;
	}
}
