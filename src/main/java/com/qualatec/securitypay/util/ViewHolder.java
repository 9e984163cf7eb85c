/*
 * Caches one grid cell's icon, discount frame and discount text; PayTypeAdapter stores it as the
 * cell view's tag.
 */
package com.qualatec.securitypay.util;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	ImageView mImageView;
	FrameLayout mLayout;
	TextView mOffText;
	final PayTypeAdapter adapter;

	ViewHolder(PayTypeAdapter adapter) {
		this.adapter = adapter;
	}
}
