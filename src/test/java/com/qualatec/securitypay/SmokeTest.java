package com.qualatec.securitypay;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.qualatec.securitypay.common.Resource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void initLoadsAssetsAndInflatesLayouts() throws Exception {
        TestSupport.Recorder recorder = new TestSupport.Recorder();
        Activity game = TestSupport.initSdk(recorder);
        assertTrue(PaySettings.getInstance().isEndInit());
        assertEquals("NONE", PaySettings.getInstance().getTwPayConfig().getPortal());
        View v = LayoutInflater.from(game).inflate(Resource.getLayout(game, "tw_offline_dialog"), null);
        assertNotNull(v.findViewById(Resource.getId(game, "payGridView")));
    }
}
