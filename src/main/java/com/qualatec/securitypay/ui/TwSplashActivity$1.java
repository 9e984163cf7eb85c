package com.qualatec.securitypay.ui;

import com.qualatec.securitypay.InitPayService;

class TwSplashActivity$1 implements Runnable
{

    final TwSplashActivity activity;
    private final InitPayService service;

    TwSplashActivity$1(TwSplashActivity activity, InitPayService service)
    {
        this.activity = activity;
        this.service = service;
    }

    public void run()
    {
        activity.finish();
        long timeStart = System.currentTimeMillis();
        InitPayService.getInstance().doMMinit(InitPayService.getInstance().getMMAppId(), InitPayService.getInstance().getMMAppKey());
        if (InitPayService.getInstance().twOfflineSetting.getTwAdOpen())
            InitPayService.getInstance().doLoadAdTable(service.getMainActivity());
        long timeEnd = System.currentTimeMillis();
        System.out.println("finish time is " + (timeEnd - timeStart));
    }
}
