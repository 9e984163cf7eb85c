/*
 * Pairs a numeric login type with its display name; a plain mutable bean with a getter and setter
 * for each.
 */
package com.qualatec.twOfflineSdk.bean;

public class LoginTypeBean {
	private int loginType;
	private String loginTypeName;

	public int getLoginType() {
		return loginType;
	}
	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}
	public String getLoginTypeName() {
		return loginTypeName;
	}
	public void setLoginTypeName(String loginTypeName) {
		this.loginTypeName = loginTypeName;
	}
}
