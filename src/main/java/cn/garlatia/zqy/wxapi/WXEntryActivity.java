/*
 * Adds nothing; all behaviour is inherited from AbsWXCallbackActivity.
 */
package cn.garlatia.zqy.wxapi;

import io.dcloud.share.mm.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {
}
