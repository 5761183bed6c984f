/* Stand-in for the share SDK's list of share targets. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, TENCENT, WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, EMAIL, SMS, RENREN, DOUBAN
}
