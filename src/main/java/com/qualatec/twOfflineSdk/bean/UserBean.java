/*
 * Holds one user's id, token, password, nickname and phone in public fields and converts the
 * object to and from JSON with Gson.
 */
package com.qualatec.twOfflineSdk.bean;

import com.google.gson.Gson;

public class UserBean {
	public String userId;
	public String token;
	public String userPwd;
	public String userNick;
	public String phone;
	
	public UserBean(){
		
	}
	
	public UserBean(String userId, String token, String userPwd, String userNick, String phone) {
		super();
		this.userId = userId;
		this.token = token;
		this.userPwd = userPwd;
		this.userNick = userNick;
		this.phone = phone;
	}
	
	/**
	 * A user counts as logged in only when userId is neither null nor empty; the token is not
	 * checked.
	 */
	public boolean isLogin() {
		if (userId == null || userId.equals(""))
			return false;
		else
			return true;
	}
	
	/**
	 * Returns a new instance of this object's runtime class parsed from json; the fields of the
	 * receiver itself are left unchanged.
	 */
	public UserBean toBean(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, this.getClass());
	}
	
	@Override
	public String toString() {
		// Serializes every field, userPwd included; Gson leaves out fields that are null by
		// default.
		Gson gson = new Gson();
		return gson.toJson(this);
	}
}
