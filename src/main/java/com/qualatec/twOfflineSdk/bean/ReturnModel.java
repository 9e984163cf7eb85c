/*
 * A read-only pair of code and content; it has no setters.
 */
package com.qualatec.twOfflineSdk.bean;

public class ReturnModel {
	private String code;
	private String content;

	public String getCode() {
		return code;
	}
	public String getContent() {
		return content;
	}
}
