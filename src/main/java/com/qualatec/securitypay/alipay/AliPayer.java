/*
 * Runs a payment through a remote server and the on-device secure-pay client. pay() checks that
 * the client is installed and parses the order, then beginPay signs and DES-encrypts it and posts
 * it in the background; processPayMessageResult decrypts and verifies the reply and hands a quoted
 * key=value order string to MobileSecurePayer. The client's answer arrives in mAliPayCallback,
 * which checks the status and signature and, on success, builds a terminal notification that
 * payResultTerminal posts and processPayResultTerminal verifies. Every outcome of the pay flow
 * goes through sendMsg, which closes the progress dialog, posts the result code to the caller's
 * Handler and resets state so pay() can run again. queryPayMessageRequest is a separate path that
 * reports an order status through IPayResultCallback and never touches the pay state.
 */
package com.qualatec.securitypay.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.qualatec.securitypay.PaySettings;
import com.qualatec.securitypay.bean.CtlBaseVo;
import com.qualatec.securitypay.callback.IPayResultCallback;
import com.qualatec.securitypay.common.Des;
import com.qualatec.securitypay.common.HttpAsyncTask;
import com.qualatec.securitypay.common.RequestHelper;
import com.qualatec.securitypay.common.Resource;
import com.qualatec.securitypay.common.TwCallback;
import com.qualatec.securitypay.util.Base64;
import com.qualatec.securitypay.util.BaseHelper;
import com.qualatec.securitypay.util.MobileSecurePayHelper;
import com.qualatec.securitypay.util.MobileSecurePayer;
import com.qualatec.securitypay.util.PayResultTerminalRequestVo;
import com.qualatec.securitypay.util.ResultChecker;
import com.qualatec.securitypay.util.Rsa;

import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝接口
 *
 */
public class AliPayer {
	private static final String TAG = "AliPayer";
	private String merchantId;
	/**
	 * The caller's parsed order; pay() sets it before anything else runs, and checkSign later
	 * reads applicationId, op, merchantId and payTypeId from it.
	 */
	private JSONObject jOrder;
	Activity mActivity;
	/**
	 * Refuses a second pay() while one is running; set in pay() and cleared only by endPay, which
	 * runs only from sendMsg.
	 */
	private boolean mbPaying = false;
	/**
	 * Receives every pay-flow result code; endPay nulls it, so no message can follow the first
	 * sendMsg.
	 */
	private Handler mCallback;
	private ProgressDialog mProgress = null;
	/**
	 * Used only by the query path.
	 */
	private IPayResultCallback resultCallback;

	/**
	 * Receives the payment client's result, with msg.what equal to the 1 passed to msp.pay in
	 * processPayMessageResult.
	 */
	private Handler mAliPayCallback = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {

				String strRet = (String) msg.obj;
				Log.e(TAG, strRet);

				switch (msg.what) {
				// On the success path this case never calls sendMsg, so the payment stays marked
				// as running until the terminal notification answers.
				case 1: {
					String tradeStatus = "resultStatus={";
					// Takes the text between "resultStatus={" and "};memo=". For
					// "resultStatus={9000};memo={}", start is 0 + 14 = 14 and end is 18, giving
					// "9000". If either marker is missing, substring throws and the catch below
					// reports 1000.
					int imemoStart = strRet.indexOf("resultStatus=");
					imemoStart += tradeStatus.length();
					int imemoEnd = strRet.indexOf("};memo=");
					tradeStatus = strRet.substring(imemoStart, imemoEnd);

					// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
					String checkSign = null;
					// Status 4000 is reported as 2000 and returns at once, skipping the signature
					// check.
					if ("4000".equals(tradeStatus)) {// 签名错误
						sendMsg(2000,
								Resource.getString(mActivity,
										"check_sign_failed"));
						return;
					}

					// 先验签通知
					ResultChecker resultChecker = new ResultChecker(strRet);

					// The status is examined only when ResultChecker.checkSign returns 2; any
					// other value ends the payment with 1000.
					if (resultChecker.checkSign() == 2) {

						// Only 9000 builds the terminal request; any other status leaves checkSign
						// null and falls to the failure branch.
						if ("9000".equals(tradeStatus)) {
							// 验证签约后返回的数据
							checkSign = checkSign(strRet);
						}
					} else {
						sendMsg(1000,
								Resource.getString(mActivity,
										"check_sign_failed"));
						break;
					}

					// checkSign also returns null when its JSON parsing fails, so that case is
					// reported as a failed payment too.
					if (checkSign != null) { // 支付成功
						payResultTerminal(checkSign);
					} else { // 支付失败
						sendMsg(1000,
								Resource.getString(mActivity,
										"tw_paying_failed"));
					}
				}
					break;
					
				default:
					
					break;
				}
				
				super.handleMessage(msg);
			} catch (Exception e) {
				Log.e(TAG+" AliPayCallback", "HandleMessage(), exception: "
						+ e.getMessage());
				sendMsg(1000, e.getMessage());
			}
		}
	};

	@SuppressLint("NewApi")
	private void beginPay(JSONObject order) {
		try {
			
			Rsa.sign(RequestHelper.getRequestSignData(order.toString()), "MERCHANT_PRIVATE_KEY_PLACEHOLDER");
			
			CtlBaseVo cbVo = new CtlBaseVo();
			
			cbVo.setMessage(order.toString());
			// psign is computed over the plaintext order before message is replaced by the DES
			// ciphertext, so the signature covers the plain JSON.
			cbVo.setPsign(signSHA1WithRSA(cbVo.getMessage()));
			cbVo.setMessage(Des.encryption(cbVo.getMessage()));
			
			JSONObject j = new JSONObject();
			j.put("message", cbVo.getMessage());
			j.put("psign", cbVo.getPsign());				
			
			String info = j.toString();

			// This dialog stays up until sendMsg closes it or processPayMessageResult swaps it for
			// the payment-phase dialog.
			mProgress = BaseHelper
					.showProgress(mActivity, null, Resource.getString(
							mActivity, "tw_alipay_paying"), false, true);

			HttpAsyncTask asyncTask = new HttpAsyncTask(
					new TwCallback() {

						@Override
						public void responseData(String responseData) {
							// On a null response the ternary always picks the resource string.
							if (responseData != null) {
								processPayMessageResult(responseData);
							} else {
								sendMsg(
										1000,
										responseData == null ? Resource
												.getString(mActivity,
														"tw_err_alipay_notexist")
												: responseData);
							}
						}
					}, info);

			// From Honeycomb on, AsyncTask.execute runs tasks one at a time, so the thread pool is
			// named explicitly to let them run in parallel.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				asyncTask.execute(5);
			} else {
				asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 5);
			}

		} catch (Exception e) {
			sendMsg(1000, e.getMessage());
		}
	}
	
	
	/**
	 * Turns the client's semicolon-separated result into a signed terminal notification. It
	 * returns null on a JSONException; other exceptions, such as a missing "&success=", propagate
	 * to mAliPayCallback's catch.
	 */
	final String checkSign(String jsonString) {
		String strRet = null;
		try {
			
			String json = BaseHelper.string2JSON(jsonString, ";").getString("result");
			
			// Strips the first and last characters of the result field, then cuts from "&success="
			// up to "&sign_type=". For a="1"&success="true"&sign="x"&sign_type="RSA" this leaves
			// a="1"&sign_type="RSA", which parses to a=1 and sign_type=RSA once the quotes are
			// removed.
			json = json.substring(1, json.length() -1);
			int start = json.indexOf("&success=");
			String json_head = json.substring(0,start);
			String json_foot = json.substring(json.indexOf("&sign_type="));
			json = json_head+json_foot;
			JSONObject jPaySystemResultInfo = BaseHelper.string2JSON(json.replace("\"", ""),"&");
			
			CtlBaseVo cbVo = new CtlBaseVo();
			
			PayResultTerminalRequestVo trvo = new PayResultTerminalRequestVo();
			
			trvo.setApplicationId(jOrder.getString("applicationId"));
			trvo.setOp(jOrder.getString("applicationId"));
			trvo.setMerchantId(jOrder.getString("merchantId"));
			trvo.setPayTypeId(jOrder.getString("payTypeId"));
			trvo.setPaySystemResultInfo(jPaySystemResultInfo);
			
			// This local shadows the field; this.jOrder below is the caller's order.
			JSONObject jOrder = new JSONObject();
			
			jOrder.put("applicationId", this.jOrder.getString("applicationId"));
			jOrder.put("op", this.jOrder.getString("op"));
			jOrder.put("merchantId", this.jOrder.getString("merchantId"));
			jOrder.put("payTypeId", this.jOrder.getString("payTypeId"));
			jOrder.put("paySystemResultInfo", jPaySystemResultInfo);
			
			// The message is signed but not DES-encrypted here, and processPayResultTerminal
			// correspondingly reads its reply message without decrypting.
			cbVo.setMessage(jOrder.toString());
			cbVo.setPsign(signSHA1WithRSA(cbVo.getMessage()));
			
			JSONObject j = new JSONObject();
			j.put("message", cbVo.getMessage());
			j.put("psign", cbVo.getPsign());				
			
			strRet = j.toString();
			
		} catch (JSONException e) {

		}
		return strRet;
	}

	/**
	 * Releases the Activity and Handler and re-enables pay(); called only from sendMsg.
	 */
	private void endPay() {
		mActivity = null;
		mCallback = null;
		mbPaying = false;
	}

	final void processPayMessageResult(String responseData) {
		try {

			String signData;

			JSONObject jResult = new JSONObject(responseData);

			CtlBaseVo cbVo = new CtlBaseVo();

			cbVo.setMessage(jResult.getString("message"));

			// Decryption comes before verification because the server's psign covers the
			// plaintext.
			signData = Des.decrypt(cbVo.getMessage());

			JSONObject jOrder = new JSONObject(signData);

			cbVo.setPsign(jResult.getString("psign"));
			if (!Rsa.doCheck(signData, cbVo.getPsign(), "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCNtJTghowtJf61wEZPD3Xo86V+8A1vCzoyE43/ITUhEvGUf/Wt0oFOXaVLcEvc2QdTu3KmN8Jlwuc8gJpJacrhEaKpmfBxiRsT40burEC21SQvIZNDs+TxMx1iRVYrRSrr8WbGavkSOX1oFw2BMhjkFAUTKAH0/oGYhF1e7cX/fwIDAQAB")) {
				sendMsg(1000, "response: " + responseData);
				return;
			}

			String resultCode = jOrder.getString("resultCode");
			
			// A verified reply whose resultCode is not "0000" ends the payment with 1000.
			if (!resultCode.equals("0000")) {
				sendMsg(1000, "response: " + responseData);
				return;
			}
			
			
			merchantId = jOrder.getString("merchantId");
			JSONObject t2 = jOrder.getJSONObject("paySystemMsg");

			String partner = t2.getString("partner");
			String seller = t2.getString("seller");
			String out_trade_no = t2.getString("out_trade_no");
			String subject = t2.getString("subject");
			String body = t2.getString("body");
			String total_fee = t2.getString("total_fee");
			String notify_url = t2.getString("notify_url");
			String sign = t2.getString("sign");
			
			// start pay for this order.
			
			// 把订单信息拼装起来
			String temStr;
			
			// Builds key="value" pairs joined by & in a fixed order: partner, seller,
			// out_trade_no, subject, body, total_fee, notify_url and sign, then sign_type="RSA".
			// For partner p1 and seller s1 it starts partner="p1"&seller="s1"&.
			signData = "partner=" + "\"" + partner + "\"";
			signData += "&";
			temStr = "seller=" + "\"" + seller + "\"";
			signData += temStr;
			signData += "&";

			temStr = "out_trade_no=" + "\"" + out_trade_no + "\"";
			signData += temStr;
			signData += "&";

			temStr = "subject=" + "\"" + subject + "\"";
			signData += temStr;
			signData += "&";

			temStr = "body=" + "\"" + body + "\"";
			signData += temStr;
			signData += "&";

			temStr = "total_fee=" + "\"" + total_fee + "\"";
			signData += temStr;
			signData += "&";
			
			// notify_url is the only value URL-decoded before quoting.
			temStr = "notify_url=" + "\"" + URLDecoder.decode(notify_url)+"\"";
			signData += temStr;
			signData += "&";

			temStr = "sign=" + "\"" + sign + "\"";
			signData += temStr;
			signData += "&";
			signData += "sign_type=" + "\"" + "RSA" + "\"";

			/**
			 * 完整的符合支付宝参数规范的订单信息
			 * */
			String info = signData;

			MobileSecurePayer msp = new MobileSecurePayer();

			// The return value only says whether the request was launched; the result arrives
			// later in mAliPayCallback.
			boolean bRet = msp.pay(info, mAliPayCallback,
					1, mActivity);

			if (bRet) {
				// 显示“正在支付”进度条
				closeProgress();
				mProgress = BaseHelper
						.showProgress(mActivity, null, Resource.getString(
								mActivity, "tw_alipay_paying"), false, true);
			} else {
				sendMsg(1000, Resource.getString(mActivity, "tw_paying_failed"));
			}

		} catch (JSONException e) {
			sendMsg(1014, "response: " + responseData);
		} catch (Exception e) {
			sendMsg(1000, "response: " + responseData);
		}
	}

	final void processPayResultTerminal(String responseData) {
		try {

			String signData;

			JSONObject jResult = new JSONObject(responseData);

			signData = jResult.getString("message");
			
			if (!Rsa.doCheck(signData, jResult.getString("psign"), "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCNtJTghowtJf61wEZPD3Xo86V+8A1vCzoyE43/ITUhEvGUf/Wt0oFOXaVLcEvc2QdTu3KmN8Jlwuc8gJpJacrhEaKpmfBxiRsT40burEC21SQvIZNDs+TxMx1iRVYrRSrr8WbGavkSOX1oFw2BMhjkFAUTKAH0/oGYhF1e7cX/fwIDAQAB")) {
				sendMsg(1006, "response: " + responseData);
				return;
			}
			
			JSONObject jOrder = new JSONObject(signData);

			// Success sends 9999 with a null payload; both outcomes end the payment through
			// sendMsg.
			if (jOrder.getString("resultCode").equals("0000")) { // 终端通知成功
				sendMsg(9999, null);
				
			} else { // 终端通知失败
				sendMsg(1006, "response: " + responseData);
			}

		} catch (JSONException e) {
			sendMsg(1014, "response: " + responseData);
		}
	}

	/**
	 * Decrypts, verifies and reports orderStat through resultCallback without sendMsg, so no
	 * dialog or pay state changes.
	 */
	final void processQueryPayResult(String responseData) {
		try {

			String signData;
			signData = null;

			JSONObject j0 = new JSONObject(responseData);

			CtlBaseVo cbVo = new CtlBaseVo();

			cbVo.setMessage(j0.getString("message"));

			signData = Des.decrypt(cbVo.getMessage());

			cbVo.setPsign(j0.getString("psign"));
			
			if (!Rsa.doCheck(signData, cbVo.getPsign(), "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCNtJTghowtJf61wEZPD3Xo86V+8A1vCzoyE43/ITUhEvGUf/Wt0oFOXaVLcEvc2QdTu3KmN8Jlwuc8gJpJacrhEaKpmfBxiRsT40burEC21SQvIZNDs+TxMx1iRVYrRSrr8WbGavkSOX1oFw2BMhjkFAUTKAH0/oGYhF1e7cX/fwIDAQAB")) {
				queryFailed();
				
				return;
			}
			
			
			JSONObject jOrder = new JSONObject(signData);

			String resultCode = jOrder.getString("resultCode");
			if (resultCode.equals("0000")) {
				if (resultCallback != null) {
					// A non-numeric orderStat becomes -1, the same value queryFailed reports.
					int payStatus = 0;
					try {
						payStatus = Integer.parseInt(jOrder
								.getString("orderStat"));
					} catch (Exception e) {
						payStatus = -1;
					}
					resultCallback.onPayResultCallback(payStatus);
				}
			} else {
				queryFailed();
			}

		} catch (JSONException e) {
			queryFailed();
		} catch (Exception e) {
			e.printStackTrace();
			queryFailed();
		}
	}

	/**
	 * Closes the dialog first, and sends before endPay because endPay nulls mCallback.
	 */
	final void sendMsg(int what, String obj) {
		closeProgress();
		RequestHelper.sendMessage(mCallback, what, obj);
		endPay();
	}

	/**
	 * 查询订单失败：查询的回调得到 -1，支付的状态不变
	 */
	final void queryFailed() {
		if (resultCallback != null) {
			resultCallback.onPayResultCallback(-1);
		}
	}

	/**
	 * Decodes the Base64 PKCS#8 key, signs the UTF-8 bytes with SHA1withRSA and returns the Base64
	 * signature, or null after any exception.
	 */
	public static String signSHA1WithRSA(String content) {  
	    try {  
	    	PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode("MERCHANT_PRIVATE_KEY_PLACEHOLDER")); 
	        KeyFactory keyf = KeyFactory.getInstance("RSA");  
	        PrivateKey priKey = keyf.generatePrivate(priPKCS8);  
	  
	        Signature signature = Signature.getInstance("SHA1WithRSA");  
	        signature.initSign(priKey);  
	        signature.update(content.getBytes("utf-8"));
	  
	        byte[] signed = signature.sign();  
	  
	        return Base64.encode(signed);  
	    } catch (Exception e) {  
	        e.printStackTrace();  
	    }  
	  
	    return null;  
	}  
	
	/**
	 * If dismiss throws, the exception is logged and mProgress keeps its old value.
	 */
	void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			Log.e(TAG, "closeProgress() exception: " + e.toString());
		}
	}

	/**
	 * Returns false with no message when an argument is null or a payment is running. Otherwise it
	 * returns true only if the client is detected and payInfo parses; later failures in the flow
	 * arrive only through callback.
	 */
	public boolean pay(String payInfo, Activity activity, Handler callback) {
		boolean bRet = false;
		if (payInfo == null || activity == null || callback == null
				|| mbPaying) {
			return bRet;
		}

		// Set before detection, so a call made while this one runs is refused.
		mbPaying = true;
		mActivity = activity;
		mCallback = callback;

		merchantId = null;

		/*
		 * 1. 判断是否安装支付宝客户端，如果没有安装，给予提示，并结束支付流程。 2.
		 * 如果支付宝客户端已经安装，则向服务器发起创建订单请求，获得请求结果。 2.1
		 * 如果请求结果成功，则直接使用该结果发起支付宝支付请求获取支付结果；如果获取结果成功，则向服务器发起终端确认请求。 2.2
		 * 如果请求结果不成功，如果是正常请求失败，则结束此次交易
		 */

		MobileSecurePayHelper mh = new MobileSecurePayHelper(mActivity);
		bRet = mh.detectMobile_sp();

		if (bRet) {
			try {
				jOrder = new JSONObject(payInfo);
				beginPay(jOrder);
				bRet = true;

			} catch (JSONException e) {
				bRet = false;
				sendMsg(1014,
						Resource.getString(mActivity,
								"tw_err_pay_invalidpayinfo"));
			}

		} else {
			sendMsg(1007,
					Resource.getString(mActivity, "tw_err_alipay_notexist"));
		}
		return bRet;
	}
	
	
	/**
	 * Posts the notification built by checkSign; a null response ends the payment with 1006.
	 */
	@SuppressLint("NewApi")
	public void payResultTerminal(String info){
		
		try {
			HttpAsyncTask httpAsyncTask = new HttpAsyncTask(
					new TwCallback() {
						@Override
						public void responseData(String responseData) {
							if (responseData != null) {
								processPayResultTerminal(responseData);
							} else {
								sendMsg(1006, responseData);
							}
						}
					}, info);
			
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				httpAsyncTask.execute(6);
			} else {
				httpAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 6);
			}

		} catch (Exception e) {
			sendMsg(1000, e.getMessage());
		}
	}

	/**
	 * Independent of mbPaying. The query is built from PaySettings, with psign over the plaintext
	 * JSON and message as its DES encryption, and any failure reports -1 through resultCallback.
	 */
	@SuppressLint("NewApi")
	public void queryPayMessageRequest(Activity activity, String orderNum,
			IPayResultCallback resultCallback) {
		this.resultCallback = resultCallback;
		this.mActivity = activity;
		JSONObject jOrder = new JSONObject();
		JSONObject j = new JSONObject();

		try {
			jOrder.put("applicationId", PaySettings.getInstance()
					.getTwPayConfig().getApplicationId());
			jOrder.put("op", PaySettings.getInstance().getOperators());
			jOrder.put("merchantId", PaySettings.getInstance()
					.getTwPayConfig().getMerchantId());
			jOrder.put("orderNumber", orderNum);
			j.put("psign", signSHA1WithRSA(jOrder.toString()));
			j.put("message", Des.encryption(jOrder.toString()));

			HttpAsyncTask httpAsyncTask = new HttpAsyncTask(
					new TwCallback() {
						@Override
						public void responseData(String responseData) {
							if (responseData != null) {
								processQueryPayResult(responseData);
							} else {
								queryFailed();
							}
						}
					}, j.toString());

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				httpAsyncTask.execute(4);
			} else {
				httpAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 4);
			}
		} catch (Exception e) {
			e.printStackTrace();
			queryFailed();
		}
		
	}
}
