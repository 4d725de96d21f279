// Stand-in for ShareSDK OnekeyShare (not served on Maven Central): with no share targets here, show() only tells what would be shared.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

public class OnekeyShare {

	private String title;
	private String url;
	private ShareContentCustomizeCallback customizeCallback;

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
	}

	/**
	 * The text is dropped in this stub, unlike ShareSDK's OnekeyShare, which puts it into the
	 * shared content.
	 */
	public void setText(String text) {
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.customizeCallback = callback;
	}

	public void show(Context context) {
		if (customizeCallback != null) {
			customizeCallback.onShare(ShareSDK.getPlatform(Wechat.NAME), new Platform.ShareParams());
		}
		Toast.makeText(context, "分享：" + title + "\n" + url, Toast.LENGTH_SHORT).show();
	}
}
