// Stand-in for the Umeng social SDK (old API): the WeChat platform handler.
package com.umeng.socialize.weixin.controller;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
}
