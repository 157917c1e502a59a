/*
 * Process-wide entry point. init stores the application context and the host's keys in AppConfig,
 * then starts the OAID lookup, a public IP query and the X5 WebView environment setup.
 */
package iwangzha.com.novel.manager;

import android.content.Context;

import com.tencent.smtt.sdk.QbSdk;

import app.ad.AppConfig;
import app.ad.IpResponseCallback;
import app.ad.OaidHelper;
import app.net.HttpUtils;

import iwangzha.com.novel.bean.FlagBean;

import x5.web.X5InitListener;

/**
 * 小说SDK入口，由宿主应用初始化
 */
public class NovelSdk {
    /**
     * 查询本机公网IP
     */
    public static final String IP_URL = "http://pv.sohu.com/cityjson?ie=utf-8";

    public static boolean debug;
    public static Context context;

    public static Context getContext() {
        return context;
    }

    public static void init(Context context, String appKey, String secretKey, String userId) {
        // The application context is kept so that this static field never holds on to an activity.
        NovelSdk.context = context.getApplicationContext();
        AppConfig.setAppKey(appKey);
        AppConfig.setSecretKey(secretKey);
        AppConfig.setUserId(userId);
        // The OAID reaches FlagBean.oaId only when the helper calls back, so code reading it
        // earlier sees the previous value.
        new OaidHelper(oaid -> FlagBean.oaId = oaid).start(NovelSdk.context);
        HttpUtils.request(IP_URL, "", null, new IpResponseCallback(NovelSdk.context));
        QbSdk.initX5Environment(NovelSdk.context, new X5InitListener());
    }
}
