// Stand-in for Android-PullToRefresh (not served on Maven Central): the pull header's text.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

	void setLastUpdatedLabel(CharSequence label);
}
