package com.fensaria.photo.util;

import java.util.ArrayList;

/** The pictures picked for the comment being written, shared by the plug-in's screens. */
public class Bimp {
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
