/*
 * A key and data pair for one storage record, set only through setters.
 */
package com.qualatec.twOfflineSdk.bean;

/**
 * 云存储的一条记录
 */
public class CacheModel {
	private String key;
	private String data;

	public void setKey(String key) {
		this.key = key;
	}
	public void setData(String data) {
		this.data = data;
	}
}
