/*
 * Offers an app update: setUpdateInfo compares the server's version code with the installed one,
 * showUpdateDialog asks the user, downloadApk fetches the package with a progress dialog, and
 * installApk hands the file to the system installer. A forced update makes the dialog
 * non-cancelable with no later button. The instance keeps the context and the progress dialog
 * across these asynchronous steps.
 */
package com.cyvoria.yeyq.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cyvoria.yeyq.bean.UpdateInfo;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * 新版本提示、安装包下载与安装
 */
public class ApkDownloadTools {

	private Context mContext;
	/** 已是最新版本时是否提示 */
	private boolean showToash = false;
	private ProgressDialog progressDialog;

	public ApkDownloadTools(Context context) {
		this.mContext = context;
	}

	public void setShowToash(boolean showToash) {
		this.showToash = showToash;
	}

	/**
	 * @param updateInfo   服务器上的版本信息
	 * @param checkVersion 为 true 时先与已安装的版本比较, 不是新版本则不提示更新
	 */
	public void setUpdateInfo(UpdateInfo updateInfo, boolean checkVersion) {
		if (updateInfo == null) {
			return;
		}
		// Only a strictly greater code counts as new: server 12 against installed 12 stops here,
		// 13 continues. If the installed code cannot be read getVersionCode gives 0, so any
		// positive server code shows the dialog.
		if (checkVersion && updateInfo.VersionCode <= CommonUtil.getVersionCode(mContext)) {
			if (showToash) {
				CommonUtil.showToast(mContext, "已经是最新版本");
			}
			return;
		}
		showUpdateDialog(updateInfo);
	}

	private void showUpdateDialog(final UpdateInfo updateInfo) {
		// "Y" in any case means forced; any other value, null included, leaves the update
		// optional.
		boolean forced = "Y".equalsIgnoreCase(updateInfo.IsForcedUpdate);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
				.setTitle("发现新版本" + (TextUtils.isEmpty(updateInfo.VersionName) ? "" : " V" + updateInfo.VersionName))
				.setMessage(updateInfo.VersionContent)
				.setCancelable(!forced)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						downloadApk(updateInfo.Url);
					}
				});
		if (!forced) {
			builder.setNegativeButton("以后再说", null);
		}
		builder.show();
	}

	private void downloadApk(String url) {
		if (TextUtils.isEmpty(url)) {
			CommonUtil.showToast(mContext, "下载地址无效");
			return;
		}
		// External app storage can be unavailable, in which case the internal files directory is
		// used.
		File dir = mContext.getExternalFilesDir(null);
		if (dir == null) {
			dir = mContext.getFilesDir();
		}
		final File apkFile = new File(dir, "update.apk");

		progressDialog = new ProgressDialog(mContext);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage("正在下载...");
		progressDialog.setCancelable(false);
		progressDialog.show();

		RequestParams params = new RequestParams(url);
		params.setSaveFilePath(apkFile.getAbsolutePath());
		// The file is saved under the fixed name update.apk rather than a server-given one, and
		// each download starts over instead of resuming a partial file.
		params.setAutoRename(false);
		params.setAutoResume(false);
		x.http().get(params, new Callback.ProgressCallback<File>() {
			@Override
			public void onWaiting() {
			}

			@Override
			public void onStarted() {
			}

			@Override
			public void onLoading(long total, long current, boolean isDownloading) {
				// An unknown total leaves the bar unchanged; otherwise it shows a percentage,
				// computed in long first: 3,000,000 of 12,000,000 bytes gives 25.
				if (total > 0) {
					progressDialog.setMax(100);
					progressDialog.setProgress((int) (current * 100 / total));
				}
			}

			@Override
			public void onSuccess(File result) {
				installApk(result);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				CommonUtil.showToast(mContext, "下载失败");
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
				// Runs after success, error or cancel, so the non-cancelable dialog always closes.
				progressDialog.dismiss();
			}
		});
	}

	private void installApk(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
