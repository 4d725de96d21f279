/*
 * Asks the server for the latest version info and acts on the answer. checkNewVersion records
 * whether toasts should show, then sends a request whose callback parses the JSON into UpdateInfo.
 * On success with code 0, the raw JSON is saved under NEW_VERSION_INFO, a MainActivity context
 * refreshes its version display, and the info goes to ApkDownloadTools. The callback reads the
 * showToash field when it fires, so overlapping checks all use the flag from the latest call.
 */
package com.cyvoria.yeyq.utils;

import android.content.Context;

import com.cyvoria.yeyq.activity.MainActivity;
import com.cyvoria.yeyq.api.ApiClient;
import com.cyvoria.yeyq.api.ApiUiCallback;
import com.cyvoria.yeyq.api.constants.ResponseTypeEnum;
import com.cyvoria.yeyq.bean.UpdateInfo;

/**
 * app 软件更新检查更新的方法
 */
public class UpdateMeagerUtil {
    private static final String TAG = "Update";
    private UpdateInfo updateInfo;
    private Context mContext;
    private boolean showToash = false;

    public UpdateMeagerUtil(Context context) {
        mContext = context;
    }

    /**
     * The Boolean is unboxed on assignment, so passing null throws NullPointerException.
     */
    public void checkNewVersion(Boolean showToash) {
        this.showToash = showToash;
        CheckNewVersionCallback checkNewVersionCallback = new CheckNewVersionCallback();
        // The callback is told to parse the response into UpdateInfo, which arrives in onSuccess
        // as outDo.
        checkNewVersionCallback.setResponseTypeEnum(ResponseTypeEnum.JSON_ORIGINAL_RESULT_BEAN);
        checkNewVersionCallback.setOutClass(UpdateInfo.class);
        ApiClient.checkNewVersion(checkNewVersionCallback);
    }

    public class CheckNewVersionCallback extends ApiUiCallback {
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            super.onError(ex, isOnCallback);
            // With showToash false a failed request shows nothing; the superclass still handles
            // the error first.
            if (showToash) {
                CommonUtil.showToast(UpdateMeagerUtil.this.mContext, "网络请求失败");
            }
        }

        @Override
        public void onSuccess(String result, int resultCode, String resultInfo, Object outDo) {
            super.onSuccess(result, resultCode, resultInfo, outDo);
            // Any other code or a result of another type is ignored without a message.
            if (resultCode == 0 && outDo instanceof UpdateInfo) {
                updateInfo = (UpdateInfo) outDo;
                // The raw JSON string is stored, not the parsed bean.
                SharedPreferencesUtil.getInstance().putString(SharedPreferencesUtil.NEW_VERSION_INFO, result);
                if (UpdateMeagerUtil.this.mContext instanceof MainActivity) {
                    ((MainActivity) UpdateMeagerUtil.this.mContext).refreshVersion();
                }
                ApkDownloadTools apkDownloadTools = new ApkDownloadTools(UpdateMeagerUtil.this.mContext);
                apkDownloadTools.setShowToash(showToash);
                apkDownloadTools.setUpdateInfo(updateInfo, true);
            }

        }
    }
}
