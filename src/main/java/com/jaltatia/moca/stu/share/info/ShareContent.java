/*
 * Common contract that the share factory returns: share takes a context for the UI and the url to
 * share.
 */
package com.jaltatia.moca.stu.share.info;

import android.content.Context;

public interface ShareContent {
	void share(Context context,String url);

}
