/*
 * An item with an id, a name and a price; only price has a setter, and the rest are read-only.
 */
package com.qualatec.twOfflineSdk.bean;

public class Goods {
	private String goodsId;
	private String goodsName;
	private String price;

	public String getGoodsId() {
		return goodsId;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
}
