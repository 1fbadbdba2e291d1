/*
 * Caches bitmaps as PNG files in a per-user "image" subdirectory. Each file is named by the URL's
 * hash code plus ".png", so lookup, load, save and delete all derive the same path from the URL.
 * The size cap is fixed once at class load, depending on whether the device reports an SD card.
 * clearImageCache sums the sizes of the directory's files and, when the total is over the cap,
 * deletes them oldest-modified first until it is no longer over.
 */
package com.vallenix.android.common.dataSource.localcache;

import android.graphics.Bitmap;
import android.net.Uri;

import com.vallenix.android.common.DeviceConfig;
import com.vallenix.android.common.singleton.FbSingletonFactory;
import com.vallenix.android.common.util.FileUtils;
import com.vallenix.android.common.util.ImageUtils;
import com.vallenix.android.common.util.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class FbImageLocalCache extends FbLocalCache {

	// 图片总限制，默认有sdcard的100M，无的20M
	public static long MAX_SIZE;

	public static final String SUB_DIR = "image";

	private static Comparator<File> MODIFY_TIME_COMPARATOR = new Comparator<File>() {
		@Override
		public int compare(File lhs, File rhs) {
			// This never returns 0, so the TreeSet keeps files with equal timestamps as separate
			// entries instead of dropping all but one as duplicates.
			return lhs.lastModified() < rhs.lastModified() ? -1 : 1;
		}

	};

	static {
		if (DeviceConfig.getInstance().hasSdCard()) {
			MAX_SIZE = 100 * 1024 * 1024;
		} else {
			MAX_SIZE = 20 * 1024 * 1024;
		}
	}

	@Override
	protected boolean isUserRelated() {
		return true;
	}

	@Override
	protected String subDirName() {
		return SUB_DIR;
	}

	public boolean isImageExist(String url) {
		String fileName = urlToFileName(url);
		return isUserFileExist(fileName);
	}

	public void removeImage(String url) {
		String fileName = urlToFileName(url);
		File file = getUserFile(fileName);
		if (file.exists() && file.isFile()) {
			file.delete();
		}
	}

	public Bitmap getImage(String url, int maxsize) {
		File file = urlToFile(url);
		return ImageUtils.getBitmapFromUri(Uri.fromFile(file), maxsize);
	}

	/** 保存根据url获取的图到本地缓存 */
	public File saveImage(String url, Bitmap bitmap) throws IOException {
		return innerSaveImage(getSubDir(), url, bitmap);
	}

	public File urlToFile(String url) {
		return new File(getSubDir(), urlToFileName(url));
	}

	private File innerSaveImage(File dir, String url, Bitmap bitmap)
			throws IOException {
		String fileName = urlToFileName(url);

		File outFile = new File(dir, fileName);
		// An existing file for the same URL is removed first, so the new bitmap replaces it rather
		// than mixing with old content.
		outFile.delete();

		FileUtils.createNewFile(outFile);
		FileOutputStream fos = new FileOutputStream(outFile);

		// PNG is lossless, and Bitmap.compress ignores the quality argument for it.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		fos.close();

		return outFile;
	}

	private String urlToFileName(String url) {
		// The int hash is widened to long, so a negative hash gives names like "-42.png". Two URLs
		// with the same hash share a single file, and the later save overwrites the earlier one.
		long hash = url.hashCode();
		return String.valueOf(hash) + ".png";
	}

	/**
	 * 如果当前图片的总大小超过MAX_SIZE，则根据修改时间从早到晚依次删除图片
	 */
	public void clearImageCache() {
		File dir = getSubDir();
		File[] files = dir.listFiles();
		long size = 0;
		// Every entry that listFiles returns counts toward the total, whatever its type.
		for (File file : files) {
			size += file.length();
		}

		if (size > MAX_SIZE) {
			L.d(this, "image cache size = " + size);
			Set<File> sortedImageFileSet = new TreeSet<File>(
					MODIFY_TIME_COMPARATOR);
			for (File file : files) {
				sortedImageFileSet.add(file);
			}

			long oldSize = size;
			// Each pass takes the earliest-modified remaining file. For example, with 110 MiB
			// cached and a 100 MiB cap, the oldest files are deleted until the running total is at
			// most 100 MiB.
			while (sortedImageFileSet.size() > 0
					&& size > MAX_SIZE) {
				Iterator<File> it = sortedImageFileSet.iterator();
				if (it.hasNext()) {
					File file = it.next();
					size -= file.length();
					it.remove();
					file.delete();
					L.d(this, "delete image : " + file);
				}
			}

			// Reports the totals from before and after trimming.
			FbSingletonFactory.getInstance().getStatistics()
					.logClearImageSize(oldSize, size);
		}
	}
}
