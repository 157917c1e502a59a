/*
 * Checks that NovelSdk.init, given an application whose secure setting "advertising_id" holds an
 * id, makes the keys readable through AppConfig, copies the id into FlagBean and into the ad
 * request parameters, stores in PrefStore the IP that comes back from the LocalServer rule, and
 * starts the X5 environment with an X5InitListener as its callback.
 */
package app.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.tencent.smtt.sdk.QbSdk;

import app.net.RequestParams;
import iwangzha.com.novel.bean.FlagBean;
import iwangzha.com.novel.manager.NovelSdk;

import java.lang.reflect.Field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.LocalServer;
import support.Loop;
import x5.web.X5InitListener;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {
    @Rule
    public LocalServer local = new LocalServer();

    @Test
    public void initStoresKeysOaidIpAndStartsX5() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), "advertising_id", "oaid-1");
        NovelSdk.init(app, "key-1", "secret-1", "user-1");

        // The fields are cleared before the getters run, so the getters must still return the init
        // values when these fields are null.
        AppConfig.appKey = null;
        AppConfig.secretKey = null;
        assertEquals("key-1", AppConfig.getAppKey());
        assertEquals("secret-1", AppConfig.getSecretKey());
        assertEquals("oaid-1", FlagBean.oaId);
        assertEquals("oaid-1", RequestParams.buildAdParams(app, "a", "k", "c", "19", 1).get("oaid"));
        // The IP is saved after a network round trip, so the test polls with Loop.until until the
        // stored "IP" equals the loopback address rather than reading it once.
        Loop.until(() -> "127.0.0.1".equals(PrefStore.getInstance(app).getString("IP")));
        assertTrue(x5Callback() instanceof X5InitListener);
    }

    /** The callback that QbSdk.initX5Environment keeps in its install listener. */
    static Object x5Callback() throws Exception {
        // Both fields are private, so setAccessible is needed, and getDeclaredField throws
        // NoSuchFieldException if either name is absent; "H" is static, which is why get takes
        // null.
        Field listener = QbSdk.class.getDeclaredField("H");
        listener.setAccessible(true);
        Object tbsListener = listener.get(null);
        Field callback = tbsListener.getClass().getDeclaredField("b");
        callback.setAccessible(true);
        return callback.get(tbsListener);
    }
}
