/*
 * Obtains the device OAID through the MdidSdkHelper library. start or initSdk registers this
 * object as the listener, and OnSupport reads the identifier, shuts the supplier down and hands
 * the value to the callback.
 */
package app.ad;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

public class OaidHelper implements IIdentifierListener {
    public OaidCallback callback;

    public OaidHelper(OaidCallback callback) {
        this.callback = callback;
    }


    /**
     * OAID 回调
     */
    @Override
    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
        // Without a supplier the callback is never invoked, so the caller gets no result at all.
        if (idSupplier == null) {
            return;
        }
        String oaid = idSupplier.getOAID();
        idSupplier.shutDown();
        if (callback != null) {
            callback.onOaidReceived(oaid);
        }
    }


    /**
     * 初始化SDK
     */
    public final int initSdk(Context context) {
        // 同步方式调用函数并获取返回值
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    public void start(Context context) {
        // The int returned by initSdk is discarded here.
        initSdk(context);
    }

    public interface OaidCallback {
        void onOaidReceived(@NonNull String oaid);
    }
}
