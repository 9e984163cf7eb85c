/*
 * Public login result fields: code, user id, nickname and token.
 */
package com.qualatec.twOfflineSdk.bean;

public class LoginResultBean {
	public int code;
	public String userId;
	public String nickName;
	public String token;
}
