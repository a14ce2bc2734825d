package com.tencent.tmgp.jpjd.wxapi;

import com.tencent.msdk.weixin.BaseWXEntryActivity;

//微信分享，切记需要修改包名、签名，并且分享平台上返回的工程包名应该为 [包名] 加 .wxapi （[包名].wxapi）

public class WXEntryActivity extends BaseWXEntryActivity {
	
}
