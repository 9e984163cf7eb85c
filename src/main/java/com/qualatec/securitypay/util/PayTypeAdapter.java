/*
 * Supplies the cells of the pay-method grid, one per PayMethodType in the given array, each
 * showing that method's icon and, when the matching Paytype carries a discount, a discount badge.
 * getView inflates a cell layout or reuses a recycled one through ViewHolder, then looks up the
 * Paytype from PayHelper. It picks the icon by method and calls setSellOff to fill the badge.
 */
package com.qualatec.securitypay.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.securitypay.MobilePayerImpl.PayMethodType;
import com.qualatec.securitypay.PayHelper;
import com.qualatec.securitypay.bean.Paytype;
import com.qualatec.securitypay.common.MobileUtil;
import com.qualatec.securitypay.common.Resource;

public class PayTypeAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * The array is stored as passed; positions index straight into it.
	 */
	private PayMethodType[] mDatas;
	private PayHelper payHelper;

	public PayTypeAdapter(Context context, PayMethodType[] types, PayHelper helper) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mDatas = types;
		payHelper = helper;
	}

	@Override
	public int getCount() {
		return mDatas.length;
	}

	@Override
	public Object getItem(int position) {
		return mDatas[position];
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they stay stable only while the array is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		// The landscape or portrait layout is chosen only when a cell is inflated; a recycled cell
		// keeps the layout it was built with.
		if (convertView == null) {
			if (MobileUtil.isLandScape(mContext)) {
				view = mInflater.inflate(Resource.getLayout(mContext, "tw_offline_paytype_item"), parent, false);
			} else {
				view = mInflater.inflate(Resource.getLayout(mContext, "tw_offline_paytype_item_port"), parent, false);
			}

			// The holder caches the three child views in the view's tag, so reused cells skip
			// findViewById.
			holder = new ViewHolder(this);
			holder.mImageView = (ImageView) view.findViewById(Resource.getId(mContext, "imageView1"));
			holder.mLayout = (FrameLayout) view.findViewById(Resource.getId(mContext, "off_layout"));
			holder.mOffText = (TextView) view.findViewById(Resource.getId(mContext, "off_text"));
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}

		PayMethodType payMethod = mDatas[position];
		// 获取折扣
		final Paytype payType = payHelper.getPaytypeByPayMethodType(payMethod);
		System.out.println("payType.getName is " + payType.getName());
		String sellOff = payType.getSellOff();
		// 复用的格子先隐藏折扣，只有有折扣的支付方式再显示
		holder.mLayout.setVisibility(View.GONE);
		switch (payMethod) {
		// The phone-bill method never shows a discount badge, because setSellOff is not called for
		// it.
		case PHONEPAY:
			holder.mImageView.setImageResource(Resource.getDrawable(mContext, "tw_huafeizhifu"));
			break;
		case MIGAME:
			setSellOff(sellOff, holder);
			holder.mImageView.setImageResource(Resource.getDrawable(mContext, "tw_xmzf"));
			break;
		case QIHU:
			setSellOff(sellOff, holder);
			holder.mImageView.setImageResource(Resource.getDrawable(mContext, "tw_360zf"));
			break;
		case WEIXIN:
			setSellOff(sellOff, holder);
			holder.mImageView.setImageResource(Resource.getDrawable(mContext, "tw_wxzf"));
			break;
		case ANZHI:
			setSellOff(sellOff, holder);
			holder.mImageView.setImageResource(Resource.getDrawable(mContext, "tw_azzf"));
			break;
		case BAIDU:
			setSellOff(sellOff, holder);
			holder.mImageView.setImageResource(Resource.getDrawable(mContext, "tw_bdzf"));
			break;
		case OPPO:
			setSellOff(sellOff, holder);
			holder.mImageView.setImageResource(Resource.getDrawable(mContext, "tw_oppozf"));
			break;
		case AIBEI:
			setSellOff(sellOff, holder);
			holder.mImageView.setImageResource(Resource.getDrawable(mContext, "tw_lxzf"));
			break;
		case LESHI:
			setSellOff(sellOff, holder);
			holder.mImageView.setImageResource(Resource.getDrawable(mContext, "tw_lszf"));
			break;
		case TW:
			setSellOff(sellOff, holder);
			holder.mImageView.setImageResource(Resource.getDrawable(mContext, "tw_twzf"));
			break;
		case WDJ:
			setSellOff(sellOff, holder);
			holder.mImageView.setImageResource(Resource.getDrawable(mContext, "tw_wdjzf"));
			break;
		// 4399支付
		case GAME4399:
			setSellOff(sellOff, holder);
			holder.mImageView.setImageResource(Resource.getDrawable(mContext, "tw_4399zf"));
			break;
		// 手Q
		case QQ:
			setSellOff(sellOff, holder);
			holder.mImageView.setImageResource(Resource.getDrawable(mContext, "tw_qqzf"));
			break;
		case YYBWX:
			setSellOff(sellOff, holder);
			holder.mImageView.setImageResource(Resource.getDrawable(mContext, "tw_wxzf"));
			break;
		// Unlisted types keep whatever icon the recycled cell had.
		default:
			break;
		}
		return view;
	}

	/**
	 * 设置折扣
	 */
	private void setSellOff(String sellOff, ViewHolder holder) {
		// A null discount is only logged; the badge stays hidden because getView hid it before
		// calling here.
		if (sellOff == null) {
			System.err.println("sellOff is null");
		}
		if (sellOff != null) {
			// "100" means no discount, so the badge stays hidden. Other values must be decimal
			// integers, or parseInt throws NumberFormatException.
			if (!sellOff.equals("100")) {
				int s = Integer.parseInt(sellOff);
				// Multiples of ten are shown in tenths: "80" becomes "8", while "85" is shown as
				// 85.
				if (s % 10 == 0) {
					holder.mOffText.setText(String.valueOf(s / 10));
				} else {
					holder.mOffText.setText(sellOff);
				}
				holder.mLayout.setVisibility(View.VISIBLE);
			}
		}
	}
}
