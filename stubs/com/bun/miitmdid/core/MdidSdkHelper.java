package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.miitmdid.supplier.IdSupplier;

/**
 * Stand-in for the device's OAID service (MSA SDK). It answers at once from the device's settings:
 * the OAID is the Secure setting "advertising_id", or ANDROID_ID where that is not set.
 */
public class MdidSdkHelper {

    /**
     * @return 0 once the listener has been answered
     */
    public static int InitSdk(Context context, boolean isDebug, IIdentifierListener listener) {
        // The OAID is read from the Secure settings here, where the MSA SDK asks the phone maker's
        // identifier service.
        String adId = Settings.Secure.getString(context.getContentResolver(), "advertising_id");
        final String oaid = adId != null ? adId
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        listener.OnSupport(oaid != null, new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }

            @Override
            public void shutDown() {
            }
        });
        return 0;
    }
}
