/*
 * Full-screen splash that shows a logo matched to the screen orientation, starts the payment SDK
 * initialisation on its first resume, and closes itself after a configured delay. onResume runs
 * InitPayService.doInit once, guarded by initStarted, then posts FinishSplashTask. That task
 * finishes the activity and continues with MM initialisation and, when enabled, ad table loading.
 */
package com.qualatec.securitypay.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.qualatec.securitypay.InitPayService;
import com.qualatec.securitypay.PaySettings;
import com.qualatec.securitypay.common.MobileUtil;
import com.qualatec.securitypay.common.Resource;

public class TwSplashActivity extends Activity
{
    /** 初始化只在第一次 onResume 时做，暂停后回来不再重复 */
    private boolean initStarted;

    public void finishSelf()
    {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        System.out.println("TwSplashActivity onCreate");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to come before setContentView, or Android throws an
        // AndroidRuntimeException.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(Resource.getLayout(this, "tw_offline_splash"));
        RelativeLayout splashlayout = (RelativeLayout) findViewById(Resource.getId(this, "tw_splashLayout"));
        // Orientation is taken from the main activity held by InitPayService, not from this
        // activity.
        if (MobileUtil.isLandScape(InitPayService.getInstance().getMainActivity()))
        {
            System.out.println("isLandScape");
            splashlayout.setBackgroundResource(Resource.getDrawable(
                    TwSplashActivity.this, "tw_logo_l"));
        }
        else
        {
            System.out.println("isPortail");
            splashlayout.setBackgroundResource(Resource.getDrawable(
                    TwSplashActivity.this, "tw_logo_p"));
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        System.out.println("twSplashActivity onResume");
        if (initStarted)
        {
            return;
        }
        initStarted = true;
        String appId = getIntent().getStringExtra("appId");
        // The splash is registered as the PaySettings context before doInit starts.
        PaySettings.getInstance().setContext(this);
        InitPayService service = InitPayService.getInstance();
        service.doInit(this, service.getMainActivity(), appId,
                service.getCallBack());
        // Any parse failure, including a null setting, keeps the default of one second; a splash
        // time of "3" gives a 3000 ms delay.
        int time = 1;
        try
        {
            time = Integer.parseInt(InitPayService.getInstance().twOfflineSetting.getSplashTime());
        }
        catch (Exception e)
        {

        }
        // The Handler is bound to the main thread's looper here, so the task's SDK work also runs
        // on the main thread.
        new Handler().postDelayed(new FinishSplashTask(this, service), time * 1000);
    }

    static class FinishSplashTask implements Runnable
    {

        final TwSplashActivity activity;
        private final InitPayService service;

        FinishSplashTask(TwSplashActivity activity, InitPayService service)
        {
            this.activity = activity;
            this.service = service;
        }

        public void run()
        {
            // Finishing is requested before the slower work, and the printed elapsed time covers
            // only the MM init and ad loading.
            activity.finish();
            long timeStart = System.currentTimeMillis();
            InitPayService.getInstance().doMMinit(InitPayService.getInstance().getMMAppId(), InitPayService.getInstance().getMMAppKey());
            if (InitPayService.getInstance().twOfflineSetting.getTwAdOpen())
                InitPayService.getInstance().doLoadAdTable(service.getMainActivity());
            long timeEnd = System.currentTimeMillis();
            System.out.println("finish time is " + (timeEnd - timeStart));
        }
    }
}
