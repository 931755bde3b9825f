/*
 * Shares a link through ShareSDK's one-key share UI. It first initializes the SDK with the given
 * context, then fills in a fixed title, text, site name and logo image. The passed url is used as
 * the title link, site link and target link before the chooser is shown.
 */
package com.jaltatia.moca.stu.share.info;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

//完成后的分享内容
public class AfterCompletionShare implements ShareContent{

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
