/*
 * Shows the offline payment-choice dialog through one shared instance; setContext must be called
 * first, since every inflation and resource lookup reads the stored context. doPayDialog stores
 * the order number, callback and PayHelper, shows a non-cancelable dialog with the app name and
 * amount, then fills a grid of pay methods. Picking a method dismisses the dialog and hands the
 * method to PayHelper.pay. The close button or Back dismisses it and reports a cancel result to
 * the callback.
 */
package com.qualatec.securitypay.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.qualatec.sdk.orm.model.PaywayInfo;
import com.qualatec.securitypay.MobilePayerImpl.PayMethodType;
import com.qualatec.securitypay.PayHelper;
import com.qualatec.securitypay.PaySettings;
import com.qualatec.securitypay.common.MobileUtil;
import com.qualatec.securitypay.common.Resource;
import com.qualatec.twOfflineSdk.bean.PayResultBean;
import com.qualatec.twOfflineSdk.callback.TwOfflineCallback;
import com.qualatec.twOfflineSdk.tools.Tools;

import java.util.ArrayList;

public class TwOfflinePayUtil {

	/** Dialog上下文 */
	Context context;
	/** 参数 */
	private String payCode;
	private PaywayInfo paywayInfo;
	String orderNumber;
	TwOfflineCallback payCallBack;
	PayHelper payHelper;
	private View dialogView; // 根布局
	private View payView;// 支付内容
	Dialog dialog;
	/** 单例模式，返回实例化对象 */
	private static TwOfflinePayUtil twPayUtil;
	PayResultBean payResultBean;

	/**
	 * 创建Dialog
	 */
	private Dialog getDialog(Context context) {
		// Each call builds a new Dialog and replaces the field, so the listeners always dismiss
		// the most recently shown dialog.
		dialog = new Dialog(context, Resource.getStyle(context, "MyDialog"));
		return dialog;
	}

	/**
	 * 单例模式
	 */
	public static TwOfflinePayUtil getTwPayUtil() {
		if (twPayUtil == null) {
			twPayUtil = new TwOfflinePayUtil();
		}
		return twPayUtil;
	}

	/**
	 * 选择显示的View
	 */
	private void selectShowView() {
		// Needs dialogView and payView already assigned; doPayDialog calls this right after
		// finding payView, and it also wires the close button to clickListener.
		payView.setVisibility(View.VISIBLE);
		// 设置关闭按钮点击事件
		dialogView.findViewById(Resource.getId(context, "closeImg")).setOnClickListener(clickListener);
		((TextView) payView.findViewById(Resource.getId(context, "titleTxt"))).setText(Resource.getString(context, "payCenter"));
	}

	/**
	 * 设置游戏名称
	 */
	private void setAppName() {
		((TextView) payView.findViewById(Resource.getId(context, "payAppName")))
				.setText(PaySettings.getInstance().getTwPayConfig().getApplicationName());
	}

	/**
	 * 设置支付方式
	 */
	private void setGridView(final PayMethodType[] types, TwOfflineCallback payCallBack, final PayHelper helper) {
		MyGridView gridView = (MyGridView) payView.findViewById(Resource.getId(context, "payGridView"));
		gridView.setAdapter(new PayTypeAdapter(context, types, helper));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// 关闭Dialog
				dialog.dismiss();
				// types is the reordered array built in doPayDialog, so the position matches the
				// adapter's cell order.
				PayMethodType payMethod = types[position];
				System.out.println("payMethod is " + payMethod);

				// Payment continues in PayHelper.pay; this listener sends nothing to the callback
				// itself.
				payHelper.pay(payMethod);

			}
		});
	}

	/**
	 * 设置支付金额
	 */
	private void setPayAmount() {
		((TextView) payView.findViewById(Resource.getId(context, "orderAmount"))).setText(Resource.getString(context, "yuan") + payHelper.getMoney() + "");
	}

	/** 点击监听器 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// 关闭按钮
			if (id == Resource.getId(context, "closeImg")) {
				// 关闭Dialog
				dialog.dismiss();

				// The cancel result carries code 2000, the canceled message and the current order
				// number, and is sent as JSON with response type 3.
				payResultBean = new PayResultBean();
				payResultBean.code = 2000;
				payResultBean.msg = Resource.getString(context, "tw_paying_canceled");
				payResultBean.orderId = orderNumber;
				// 取消支付结果回调
				payCallBack.onResponse(3, Tools.ToJson(payResultBean));
			}

		}
	};

	/**
	 * 展示dialog
	 * 
	 * @param payCallBack 支付回调接口
	 * @param paytypes 支付渠道
	 */
	public void doPayDialog(String payCode, String orderNumber, TwOfflineCallback payCallBack, PayHelper payHelper, ArrayList<PayMethodType> paytypes) {
		this.payCode = payCode;
		this.orderNumber = orderNumber;
		this.payCallBack = payCallBack;
		this.payHelper = payHelper;
		// 加载并初始化Dialog的视图
		LayoutInflater inflater = LayoutInflater.from(context);
		// 创建Dialog
		dialog = getDialog(context);
		// 加载布局，设置宽度
		dialogView = Tools.setSDKDialogScreen(MobileUtil.isLandScape(context), inflater, Resource.getLayout(context, "tw_offline_dialog_port"),
				Resource.getLayout(context, "tw_offline_dialog"));

		// 支付页面
		payView = dialogView.findViewById(Resource.getId(context, "payView"));
		// 选择展示页面
		selectShowView();
		// 设置Dialog内容
		dialog.setContentView(dialogView);
		// 显示Dialog
		dialog.show();
		// Back is still handled by the key listener below, which routes it through the close
		// button.
		dialog.setCancelable(false);
		// 设置游戏名称
		setAppName();

		// 设置支付金额
		setPayAmount();
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
				switch (keyCode) {
				// Back acts as the close button: it dismisses and sends the cancel response.
				case KeyEvent.KEYCODE_BACK:
					dialogView.findViewById(Resource.getId(context, "closeImg")).performClick();
					// Returning true consumes the key so only the close-button path runs; other
					// keys fall through to default handling.
					return true;
				default:
					return false;
				}
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {

			}
		});
		// 这个写法是让话费支付方式始终显示在第一个位置
		for (int i = 0; i < paytypes.size(); i++) {
			// Moves PHONEPAY to the front of the caller's list in place: [A, B, PHONEPAY, C]
			// becomes [PHONEPAY, A, B, C]. Remove-then-insert leaves later indices unchanged, so
			// the scan goes on with C.
			if (paytypes.get(i) == PayMethodType.PHONEPAY) {
				paytypes.remove(i);
				paytypes.add(0, PayMethodType.PHONEPAY);
			}
		}
		// Copies the reordered list into the array that PayTypeAdapter and the click listener both
		// index by position.
		PayMethodType[] mTypes = new PayMethodType[paytypes.size()];
		for (int i = 0; i < paytypes.size(); i++) {
			mTypes[i] = paytypes.get(i);
		}
		setGridView(mTypes, payCallBack, payHelper);
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
