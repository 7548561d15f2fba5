package com.fensaria.photo.util;

import java.util.ArrayList;
import java.util.List;

/** One picture folder of the device. */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList = new ArrayList<ImageItem>();
}
