/*
 * Checks that DataParseComm reads lenient JSON, with unquoted keys and single-quoted strings, into
 * SetInfo and ResponseInfo. It expects null for empty or null text and a partly filled object for
 * broken text. It also checks that DataUtils' today and yesterday tests agree with the date
 * strings DataUtils itself formats.
 */
package com.tencent.tmsecure.dksdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.tmsecure.dksdk.Bean.ResponseInfo;
import com.tencent.tmsecure.dksdk.Bean.SetInfo;
import com.tencent.tmsecure.dksdk.Bean.ShowAdInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ParseTest {

    @Test
    public void parsesSettingsRepliesAndTellsTodayFromYesterday() throws Exception {
        SetInfo full = DataParseComm.parseSetInfo("{show_ad:1,show_ad_detail:{app:1,coupon:0,h5:1,video:1},"
                + "show_transfer_dialog:1,alert_txt_one:'a',alert_txt_two:'b',credit_points:50,credit_unit:'金币',play_time:30}");
        ShowAdInfo detail = full.getShowAdInfo();
        // One joined string covers every field in a single assert; the detail flags app 1, coupon
        // 0, h5 1 and video 1 run together as "1011".
        assertEquals("1 1011 1 a b 50 金币 30", full.getShowAd() + " " + detail.getAppshow() + detail.getCouponshow()
                + detail.getH5show() + detail.getVideoshow() + " " + full.getShow_transfer_dialog() + " "
                + full.getAlertTxtOne() + " " + full.getAlertTxtSecond() + " " + full.getPoint() + " "
                + full.getCreditName() + " " + full.getPlayTime());
        SetInfo plain = DataParseComm.parseSetInfo("{show_ad:0,play_time:20}");
        assertNull(plain.getShowAdInfo());
        assertEquals(20, plain.getPlayTime());
        assertNull(DataParseComm.parseSetInfo(""));
        assertNull(DataParseComm.parseSetInfo(null));
        // Text cut off mid-value still yields a SetInfo, not null, with show_ad left at 0.
        assertEquals(0, DataParseComm.parseSetInfo("{show_ad:").getShowAd());

        Calendar day = Calendar.getInstance();
        assertTrue(DataUtils.IsToday(DataUtils.getNowLoString()));
        day.add(Calendar.DAY_OF_YEAR, -1);
        String yesterday = DataUtils.dateFormats(day.getTime());
        assertTrue(DataUtils.IsYesterday(yesterday));
        assertFalse(DataUtils.IsYesterday(DataUtils.getNowString()));
    }

    @Test
    public void partsReadBeforeAFailureStay() {
        // The detail given as a quoted JSON string is still read. The value 'many' fails
        // credit_points, and the valid play_time after it stays 0, so reading stops at the first
        // bad field.
        SetInfo info = DataParseComm.parseSetInfo("{show_ad:1,show_ad_detail:'{\"app\":1}',credit_points:'many',play_time:30}");
        assertEquals(1, info.getShowAd());
        assertEquals(1, info.getShowAdInfo().getAppshow());
        assertEquals(0, info.getPoint() + info.getPlayTime());

        ResponseInfo reply = DataParseComm.parseResponseInfo("{code:200,msg:null,data:{list:[1]}}");
        assertEquals(200, reply.getStatus());
        assertNull(reply.getMessage());
        assertEquals("{\"list\":[1]}", reply.getResult());
        assertNull(DataParseComm.parseResponseInfo(""));
        // Unlike SetInfo, a reply cut off after code:7 is expected with status 0, so the code read
        // before the failure is not kept.
        assertEquals(0, DataParseComm.parseResponseInfo("{code:7,msg:").getStatus());
    }
}
