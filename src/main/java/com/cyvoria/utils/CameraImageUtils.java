/*
 * Starts the steps for getting an image: camera capture, gallery pick and crop. Each step has its
 * own request code, so the caller's onActivityResult can tell the results apart. The camera's
 * target URI is kept in a static field between openCameraImage and that callback, and a second
 * capture started before the first result overwrites it.
 */
package com.cyvoria.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.cyvoria.act.ChropActivity;
import com.cyvoria.yeyq.controller.UploadExamController2;

/**
 * 拍照、相册选图和裁剪。结果回到调用者的 onActivityResult：
 * 5001 拍照(照片在 imageUriFromCamera)，5002 相册(data.getData())，5003 裁剪(extra "image" = 文件路径)
 */
public class CameraImageUtils {
	/**
	 * These codes must not clash with any other request codes the calling activity uses.
	 */
	public static final int GET_IMAGE_BY_CAMERA = 5001;
	public static final int GET_IMAGE_FROM_PHONE = 5002;
	public static final int CROP_IMAGE = 5003;

	/** 拍照时照片保存的位置 */
	public static Uri imageUriFromCamera;

	/** 打开相机拍照 */
	public static void openCameraImage(final Activity activity) {
		// Created before the intent is sent, because the camera app writes the full-size picture
		// to this URI.
		imageUriFromCamera = UploadExamController2.createImagePathUri(activity);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 把拍到的照片放到目标Uri当中
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriFromCamera);
		activity.startActivityForResult(intent, GET_IMAGE_BY_CAMERA);
	}

	/** 打开相册选择图片 */
	public static void openLocalImage(final Activity activity) {
		Intent intent = new Intent();
		// ACTION_GET_CONTENT with an image MIME type lets any matching picker app return a content
		// URI in the result data.
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		activity.startActivityForResult(intent, GET_IMAGE_FROM_PHONE);
	}

	/** 裁剪图片，ChropActivity 返回 extra "image" */
	public static void cropImage(Activity activity, Uri srcUri) {
		Intent intent = new Intent(activity, ChropActivity.class);
		// The source URI goes in as a Parcelable extra under "uri".
		intent.putExtra("uri", srcUri);
		activity.startActivityForResult(intent, CROP_IMAGE);
	}
}
