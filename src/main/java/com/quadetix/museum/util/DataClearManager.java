package com.quadetix.museum.util;

import android.content.Context;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.quadetix.museum.ui.activity.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Size and clearing of the app's caches: its internal and external cache folders and the
 * picture cache folder of the image loader.
 */
public class DataClearManager {

	/** The caches' size as text: "512B", "3.4KB", "1.2MB", "1.0GB". */
	public static String getTotalCacheSize(Context context) {
		long size = 0;
		for (File dir : getCacheDirs(context)) {
			size += getFolderSize(dir);
		}
		return getFormatSize(size);
	}

	/** Deletes everything inside the caches; the folders themselves stay. */
	public static void clearAllCache(Context context) {
		for (File dir : getCacheDirs(context)) {
			deleteContents(dir);
		}
	}

	/** Cache folders, each once: one that lies inside another listed folder is left out. */
	private static List<File> getCacheDirs(Context context) {
		File[] candidates = new File[] {
				context.getCacheDir(),
				context.getExternalCacheDir(),
				StorageUtils.getOwnCacheDirectory(context, MainActivity.IMAGE_CACHE_PATH) };
		List<File> dirs = new ArrayList<File>();
		for (File candidate : candidates) {
			if (candidate == null || !candidate.isDirectory()) {
				continue;
			}
			boolean covered = false;
			for (int i = dirs.size() - 1; i >= 0; i--) {
				if (isInside(candidate, dirs.get(i))) {
					covered = true;
				} else if (isInside(dirs.get(i), candidate)) {
					dirs.remove(i);
				}
			}
			if (!covered) {
				dirs.add(candidate);
			}
		}
		return dirs;
	}

	/** Whether file is dir or lies below it. */
	private static boolean isInside(File file, File dir) {
		String path = file.getAbsolutePath() + File.separator;
		return path.startsWith(dir.getAbsolutePath() + File.separator);
	}

	private static long getFolderSize(File file) {
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	private static void deleteContents(File dir) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				deleteContents(child);
			}
			child.delete();
		}
	}

	private static String getFormatSize(long size) {
		if (size < 1024) {
			return size + "B";
		}
		String[] units = new String[] { "KB", "MB", "GB" };
		double value = size / 1024.0;
		int unit = 0;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%.1f%s", value, units[unit]);
	}
}
