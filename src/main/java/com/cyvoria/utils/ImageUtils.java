/*
 * Writes a bitmap as a JPEG at quality 100 into the app's external Pictures directory and returns
 * the new file's absolute path.
 */
package com.cyvoria.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class ImageUtils {

	/**
	 * 把图片保存为 JPEG 文件(应用的 Pictures 目录)，返回文件路径；失败时返回 null
	 */
	public static String saveImageToGallery(Context context, Bitmap bmp) {
		File appDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (!appDir.exists()) {
			appDir.mkdirs();
		}
		// The name is the current time in milliseconds, so saves made at least a millisecond apart
		// get separate files.
		File file = new File(appDir, System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure to open, compress or close yields null, so callers must check the path
			// before using it.
			return null;
		}
		return file.getAbsolutePath();
	}
}
