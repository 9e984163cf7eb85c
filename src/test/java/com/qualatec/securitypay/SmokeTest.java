package com.qualatec.securitypay;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.qualatec.securitypay.common.Resource;
import com.qualatec.twOfflineSdk.tools.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void inflatesAndReadsAsset() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        View v = LayoutInflater.from(a).inflate(Resource.getLayout(a, "tw_offline_dialog"), null);
        assertNotNull(v.findViewById(Resource.getId(a, "payGridView")));
        assertEquals("NONE", Tools.ToObject(Tools.getAssetText(a, "tw_pay_config.json"), com.qualatec.securitypay.bean.TwPayConfig.class).getPortal());
        assertEquals("支付中心", Resource.getString(a, "payCenter"));
    }
}
