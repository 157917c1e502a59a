/*
 * Tests the networking rules without a server, building each input by hand. HttpUtils parses a
 * reply into a ResponsBean, and ResponseCallback.onResponse chooses one callback for it.
 * Parameters are encoded for GET or POST, emptied values are dropped, and requests are signed with
 * an MD5. Click macros are filled from a WyAdBean, empty ad replies stop before the image
 * callback, and the IP reply is saved to or cleared from PrefStore.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.ad.AdResponseHandler;
import app.ad.AdClickHelper;
import app.ad.IpResponseCallback;
import app.ad.Md5Util;
import app.ad.PrefStore;
import app.ad.SignUtils;
import app.ad.UrlUtils;
import iwangzha.com.novel.bean.ResponsBean;
import iwangzha.com.novel.bean.WyAdBean;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetRulesTest {

    /**
     * Logs every callback as a prefixed string, so one list assertion checks which callbacks ran
     * and in what order.
     */
    static class Recorder extends ResponseCallback {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onSuccess(String data) {
            calls.add("success:" + data);
        }

        @Override
        public void onFailure(String errorCode, String msg) {
            calls.add("failure:" + errorCode + ":" + msg);
        }

        @Override
        public void onRawResponse(String data) {
            calls.add("raw:" + data);
        }
    }

    static ResponsBean parsed(String reply) {
        ResponsBean bean = new ResponsBean();
        new HttpUtils().parseResponse(reply, bean);
        return bean;
    }

    @Test
    public void responsesAreParsedAndDispatchedByCode() throws Exception {
        Recorder recorder = new Recorder();
        // Code 0 with an object as data goes to onSuccess, which receives the data re-serialised
        // as "{\"a\":1}".
        recorder.onResponse(parsed("{\"code\":0,\"desc\":\"fine\",\"data\":{\"a\":1}}"));
        // A string code of "7" counts as non-zero, so onFailure is called with that code and with
        // "msg" as the message.
        recorder.onResponse(parsed("{\"code\":\"7\",\"msg\":\"denied\",\"data\":\"\"}"));
        ResponsBean noData = parsed("{\"code\":\"0\"}");
        // A reply without data leaves code null after parsing (asserted below), and onResponse
        // then makes no callback at all.
        recorder.onResponse(noData);
        ResponsBean raw = new ResponsBean();
        // A body that is not JSON, set through setRawResponse, reaches onSuccess unchanged.
        new HttpUtils().setRawResponse("var x = 1;", raw);
        recorder.onResponse(raw);
        ResponsBean page = new ResponsBean();
        // A bean with only responsStr set goes to onRawResponse, not onSuccess.
        page.responsStr = "http://novel.example/novel";
        recorder.onResponse(page);
        assertEquals(List.of("success:{\"a\":1}", "failure:7:denied", "success:var x = 1;",
                "raw:http://novel.example/novel"), recorder.calls);
        assertNull(noData.code);

        Map<String, String> params = new java.util.LinkedHashMap<>();
        params.put("a", "1");
        params.put("b", "x y&z=é");
        // GET form-encodes in insertion order, which is kept by the LinkedHashMap: a space becomes
        // "+", "&" and "=" are escaped, and é becomes its two UTF-8 bytes %C3%A9. POST writes a
        // JSON object with string values and no escaping.
        assertEquals("a=1&b=x+y%26z%3D%C3%A9", new HttpUtils().buildParams(params, "GET"));
        assertEquals("{\"a\":\"1\",\"b\":\"x y&z=é\"}", new HttpUtils().buildParams(params, "POST"));

        // a body cut off midway is a failure, and the stream is closed
        boolean[] closed = {false};
        InputStream cut = new ByteArrayInputStream("{\"code\":".getBytes()) {
            @Override
            public int read(byte[] b) throws IOException {
                // The first read returns all eight bytes and moves pos past zero, so the second
                // read throws, as a timed-out socket would.
                if (pos > 0) {
                    throw new IOException("read timed out");
                }
                return super.read(b);
            }

            @Override
            public void close() {
                closed[0] = true;
            }
        };
        assertThrows(IOException.class, () -> new HttpUtils().readStream(cut));
        assertTrue(closed[0]);
    }

    @Test
    public void emptyParamsAreDroppedAndTheSignIsTheMd5OfTheKeys() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("a", "");
        params.put("b", null);
        params.put("c", " ");
        // Only empty and null values are removed; a single space is kept, so the check is not on
        // trimmed text.
        RequestParams.removeEmptyValues(params);
        assertEquals(Map.of("c", " "), params);
        // The position becomes the string "3", and osType and sdkVersion are fixed values added to
        // every such map.
        assertEquals(Map.of("appKey", "k", "consumerId", "u", "positionValue", "3", "osType", "1", "sdkVersion", "2.3.9"),
                RequestParams.buildPositionParams("k", "u", 3));

        // The sign is the MD5 of the four pieces joined with no separator, in lowercase hex padded
        // to 32 digits; for k, s, 5 and u the input is exactly this string.
        byte[] digest = MessageDigest.getInstance("MD5").digest("appKey=ksecretKey=stimestamp=5consumerId=u".getBytes("UTF-8"));
        assertEquals(String.format("%032x", new BigInteger(1, digest)), SignUtils.buildSign("s", "k", 5L, "u"));
        // The byte is read as unsigned, so -1 gives "ff" rather than a negative value; md5(null)
        // gives an empty string instead of throwing.
        assertEquals("ff", Md5Util.byteToArrayString((byte) -1));
        assertEquals("", Md5Util.md5(null));
        String query = RequestParams.buildSignedQuery("k", "s", "u", "d");
        // The timestamp is the current time, so only the shape is checked: the order of the
        // fields, a 32-digit lowercase hex sign, and no secretKey in the query.
        assertTrue(query.matches("\\?appKey=k&timestamp=\\d+&consumerId=u&sign=[0-9a-f]{32}&deviceId=d"));

        UrlConfig.domain = "https://novel.example";
        // UrlConfig.domain is static and is not restored, so later tests in the same JVM see this
        // domain.
        assertEquals("novel.example", UrlUtils.getBaseHost());
    }

    @Test
    public void macrosAreReplacedFromTheClick() {
        // fromJson accepts unquoted keys. The width of 300 and height of 100 are halved to 150 and
        // 50, both down and up coordinates take touchX and touchY, and both event times take
        // clickTimes.
        WyAdBean bean = WyAdBean.fromJson("{width:300,height:100}");
        bean.touchX = "12";
        bean.touchY = "34";
        bean.clickTimes = "99";
        assertEquals("http://t.example/?dx=12&dy=34&w=150&h=50&ux=12&uy=34&s=99&e=99", TrackUtil.replaceMacros(
                "http://t.example/?dx=__DOWN_X__&dy=__DOWN_Y__&w=__WIDTH__&h=__HEIGHT__&ux=__UP_X__&uy=__UP_Y__"
                        + "&s=__EVENT_TIME_START__&e=__EVENT_TIME_END__", bean));
        assertNull(WyAdBean.fromJson("{not json"));
    }

    @Test
    public void emptyLevelsOfAnAdReplyStopBeforeTheCallback() {
        // Each reply is empty one level deeper: no groups, an empty group list, a group with no
        // ads, an ad with no images, and finally empty data.
        String[] replies = {"{}", "{groups:[]}", "{groups:[{ads:[]}]}", "{groups:[{ads:[{imgs:[]}]}]}", ""};
        List<String> images = new ArrayList<>();
        // pendingAd is static, so it is cleared first to keep a value left by another test from
        // deciding the last assertion.
        AdClickHelper.pendingAd = null;
        for (String data : replies) {
            ResponsBean bean = new ResponsBean();
            bean.code = "0";
            bean.data = data;
            new AdResponseHandler(images::add).onResponse(bean);
        }
        assertTrue(images.isEmpty());
        assertNull(AdClickHelper.pendingAd);
    }

    @Test
    public void ipReplyIsSavedOrCleared() {
        Application app = RuntimeEnvironment.getApplication();
        ResponsBean bean = new ResponsBean();
        bean.code = "0";
        bean.data = "var returnCitySN = {\"cip\": \"10.1.2.3\"};";
        // The address is taken from the "cip" field inside the script text; a reply without one
        // stores an empty string.
        new IpResponseCallback(app).onResponse(bean);
        assertEquals("10.1.2.3", PrefStore.getInstance(app).getString("IP"));
        bean.data = "no address";
        new IpResponseCallback(app).onResponse(bean);
        assertEquals("", PrefStore.getInstance(app).getString("IP"));
        PrefStore.getInstance(app).putString("IP", "1.1.1.1");
        // A failure replaces the stored address; the test checks only that the old one is gone.
        new IpResponseCallback(app).onFailure("-1", "down");
        assertFalse("1.1.1.1".equals(PrefStore.getInstance(app).getString("IP")));
    }
}
