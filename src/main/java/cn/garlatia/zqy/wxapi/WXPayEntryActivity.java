/*
 * Adds nothing; all behaviour is inherited from AbsWXPayCallbackActivity.
 */
package cn.garlatia.zqy.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {
}
