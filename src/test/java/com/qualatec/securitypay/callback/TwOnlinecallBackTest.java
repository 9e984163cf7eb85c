/*
 * Checks how TwOnlinecallBack turns the channel SDK's JSON events into codes reported to the
 * recorder. An event of type 1 reports nothing. Event 2 maps the login codes 01, 02, 03 and any
 * other code to 3000, 3004, 3005 and 3001. Event 4 reports 5001 on code 02 and leaves the game
 * running, and reports 5000 on code 01 and finishes the game activity.
 */
package com.qualatec.securitypay.callback;

import static org.junit.Assert.*;

import android.app.Activity;

import com.qualatec.securitypay.TestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TwOnlinecallBackTest {

    @Test
    public void mapsLoginAndExitCodes() throws Exception {
        TestSupport.Recorder rec = new TestSupport.Recorder();
        Activity game = TestSupport.initSdk(rec);
        TwOnlinecallBack callBack = new TwOnlinecallBack();
        callBack.setCallBack(rec, game);
        callBack.responseData(1, "{\"code\":\"01\",\"channelId\":\"c\"}");
        assertTrue(rec.actions.isEmpty());

        String[] codes = {"01", "02", "03", "99"};
        int[] results = {3000, 3004, 3005, 3001};
        for (int i = 0; i < codes.length; i++) {
            callBack.responseData(2, "{\"code\":\"" + codes[i] + "\",\"userId\":\"u1\"}");
            assertEquals(codes[i], results[i], rec.lastCode());
        }
        // A numeric userId is reported as the string "12345". Index 4 is this fifth response,
        // because the type-1 event added none and the loop added indices 0 to 3.
        callBack.responseData(2, "{\"code\":\"01\",\"userId\":12345}");
        assertEquals("12345", new JSONObject(rec.responses.get(4)).getString("userId"));
        callBack.responseData(4, "{\"code\":\"02\"}");
        assertEquals(5001, rec.lastCode());
        assertFalse(game.isFinishing());
        callBack.responseData(4, "{\"code\":\"01\"}");
        assertEquals(5000, rec.lastCode());
        assertTrue(game.isFinishing());
        // There are seven reports: four from the loop, one numeric login and two exit events. The
        // final exit is recorded with action 4.
        assertEquals(7, rec.actions.size());
        assertEquals(4, (int) rec.actions.get(6));
    }
}
