package io.dcloud.feature.payment.weixin;

import android.app.Activity;

/**
 * Stand-in for the host program's (DCloud runtime) WeChat pay callback base: a plain activity.
 */
public class AbsWXPayCallbackActivity extends Activity {
}
