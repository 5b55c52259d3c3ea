/*
 * Holds the request codes that tell album and camera results apart.
 */
package me.galtevan.haohushi.patient.utils;

/**
 * request codes used with startActivityForResult
 */
public interface ConstansForSysfunc {
	public static final int INTENT_CODE_ALBUM = 0;
	public static final int INTENT_CODE_CAMERA = 1;
}
