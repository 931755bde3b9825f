/*
 * Fallback that ShareManager uses for unknown codes. It shows the same one-key share UI with the
 * same fixed title, text, site and image as the other two share classes, and points every link
 * field at the given url.
 */
package com.jaltatia.moca.stu.share.info;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

//其它不实现的分享
public class DefaultShare implements ShareContent{

	@Override
	public void share(Context context, String url) {
		//初始化sdk
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		oks.setTitle("干掉暑假作业赢奖品——魔咖部落");
		oks.setText("—");
		oks.setTitleUrl(url);
		oks.setSite("魔咖部落");
		oks.setSiteUrl(url);
		oks.setUrl(url);
		oks.setImageUrl("http://203.0.113.1:8090/inter//static/images/mokalogo.png");
		// 启动分享GUI
		oks.show(context);
	}

}
