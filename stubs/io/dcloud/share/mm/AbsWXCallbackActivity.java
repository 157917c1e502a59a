package io.dcloud.share.mm;

import android.app.Activity;

/**
 * Stand-in for the host program's (DCloud runtime) WeChat share callback base: a plain activity.
 */
public class AbsWXCallbackActivity extends Activity {
}
