/*
 * Builds, in code, a full-width popup with three text rows and dims the activity window for it.
 * The camera row creates an output Uri, stores it in the static Constans.uri and starts image
 * capture with code 50; the album row starts an image pick with code 100. Every row dismisses the
 * popup, whose dismiss listener restores the window alpha. The popup is returned without being
 * shown.
 */
package com.cyvoria.yeyq.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvoria.yeyq.Constans;
import com.cyvoria.yeyq.controller.UploadExamController2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 选择图片的弹窗: 拍照 (请求码 50, 照片在 Constans.uri) / 从相册选择 (请求码 100, 结果为 data.getData()) / 取消
 */
public class SelectPicturePopupWindowUtils {

	public static final int REQUEST_CODE_CAMERA = 50;
	public static final int REQUEST_CODE_ALBUM = 100;

	public static PopupWindow showSelectPicturePopupWindow(final Activity activity) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);

		TextView camera = createItem(activity, "拍照");
		TextView album = createItem(activity, "从相册选择");
		TextView cancel = createItem(activity, "取消");
		layout.addView(camera);
		layout.addView(album);
		layout.addView(cancel);

		final PopupWindow popupWindow = new PopupWindow(layout, CommonUtil.getScreenWidth(activity),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		// Alpha 0.5 dims the whole activity window; the dismiss listener below sets it back to 1.
		params.alpha = 0.5f;
		activity.getWindow().setAttributes(params);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params = activity.getWindow().getAttributes();
				params.alpha = 1f;
				activity.getWindow().setAttributes(params);
			}
		});

		camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stored statically because the activity reads this Uri back when the capture
				// result arrives; each new capture overwrites it.
				Constans.uri = createImageUri(activity);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Constans.uri);
				activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
				// Dismissing after the intent starts also runs the listener that undims the
				// window.
				popupWindow.dismiss();
			}
		});
		album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				activity.startActivityForResult(intent, REQUEST_CODE_ALBUM);
				popupWindow.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		return popupWindow;
	}

	private static TextView createItem(Activity activity, String text) {
		TextView item = new TextView(activity);
		item.setText(text);
		item.setTextSize(16);
		item.setTextColor(Color.parseColor("#333333"));
		item.setGravity(Gravity.CENTER);
		// Each row spans the width and is 50dp tall, converted to pixels for the current density.
		item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				CommonUtil.dip2px(activity, 50)));
		return item;
	}

	/**
	 * 新建拍照图片的Uri: 优先在 MediaStore 中新建记录, 不成功时用应用图片目录下的文件
	 */
	private static Uri createImageUri(Activity activity) {
		long time = System.currentTimeMillis();
		// Named to the second, so two fallback photos in the same second share one file name.
		String imageName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date(time));
		Uri uri = null;
		try {
			// Exceptions from the MediaStore route are logged and treated like a null result,
			// which falls back to a file.
			uri = UploadExamController2.createImagePathUri(activity);
		} catch (Exception e) {
			LogUtil.LogException(SelectPicturePopupWindowUtils.class, e);
		}
		if (uri == null) {
			// External app picture storage is tried first, then internal files; mkdirs makes sure
			// the folder exists before the camera writes to it.
			File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			if (dir == null) {
				dir = activity.getFilesDir();
			}
			dir.mkdirs();
			uri = Uri.fromFile(new File(dir, imageName + ".jpg"));
		}
		return uri;
	}
}
