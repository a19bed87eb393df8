/*
 * Measures and empties the app's internal cache directory, plus the external one when it exists.
 * It walks each tree recursively and formats the total size in binary units.
 */
package com.pelratix.maopingzhen.ui.manager;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 缓存大小与清除
 */
public class DataCleanManager {

	public static String getTotalCacheSize(Context context) throws Exception {
		long size = getFolderSize(context.getCacheDir());
		// getExternalCacheDir returns null when shared storage is unavailable, so that tree is
		// skipped.
		if (context.getExternalCacheDir() != null) {
			size += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(size);
	}

	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		if (context.getExternalCacheDir() != null) {
			deleteDir(context.getExternalCacheDir());
		}
	}

	private static void deleteDir(File dir) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					deleteDir(child);
				}
				// Subfolders are emptied first because File.delete fails on a non-empty directory;
				// the cache roots themselves are kept.
				child.delete();
			}
		}
	}

	private static long getFolderSize(File file) {
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += child.isDirectory() ? getFolderSize(child) : child.length();
			}
		}
		return size;
	}

	private static String getFormatSize(double size) {
		String[] units = { "B", "KB", "MB", "GB" };
		int unit = 0;
		// Example: 1536 bytes divides once to 1.50KB, sizes under 1024 print as whole bytes, and
		// GB is the largest unit.
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		return String.format(Locale.US, unit == 0 ? "%.0f%s" : "%.2f%s", size, units[unit]);
	}
}
