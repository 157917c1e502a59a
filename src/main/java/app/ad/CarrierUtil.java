/*
 * Returns the current network operator name exactly as TelephonyManager reports it, with no
 * caching or fallback.
 */
package app.ad;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 运营商工具类
 */
public class CarrierUtil {

    public static String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getNetworkOperatorName();
    }
}
