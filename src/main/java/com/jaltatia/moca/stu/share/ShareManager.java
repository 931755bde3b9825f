/*
 * Hands out share-content objects by share-type code through a lazily created singleton. The
 * factory maps AFTER_SUB_SHARE and AFTER_COMPLETION_SHARE to their own classes and falls back to
 * DefaultShare for every other value, including null.
 */
package com.jaltatia.moca.stu.share;

import com.jaltatia.moca.stu.share.info.AfterCompletionShare;
import com.jaltatia.moca.stu.share.info.AfterSubShare;
import com.jaltatia.moca.stu.share.info.DefaultShare;
import com.jaltatia.moca.stu.share.info.ShareContent;

public class ShareManager {
	private static ShareManager shareManager;

	private ShareManager() {

	}

	public static final String AFTER_SUB_SHARE = "1";

	public static final String AFTER_COMPLETION_SHARE = "2";

	public static synchronized ShareManager getInstance() {
		if (shareManager == null) {
			shareManager = new ShareManager();
		}
		return shareManager;
	}

	/**
	 * Builds a new object on every call, so no state is shared between shares.
	 */
	public ShareContent factory(String shareName) {
		if (shareName != null && AFTER_SUB_SHARE.equals(shareName)) {
			// 提交后分享
			return new AfterSubShare();
		} else if (shareName != null && AFTER_COMPLETION_SHARE.equals(shareName)) {
			// 完成后分享
			return new AfterCompletionShare();
		}
		// 其它不实现的分享
		return new DefaultShare();
	}
}
