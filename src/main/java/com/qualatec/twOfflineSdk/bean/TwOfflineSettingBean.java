/*
 * Plain mutable holder for SDK settings: an SDK version, channel id and app key, one id string per
 * distribution channel, flags that switch third-party SDKs, ads, online mode, online login and a
 * pay option on or off, price strings, and values from a config table such as pay way id, config
 * version, update time, support phone and splash time. Each field has a getter and setter that
 * store and return the value as given, with no checks or conversion. A string nobody has set reads
 * as null and a flag nobody has set reads as false.
 */
package com.qualatec.twOfflineSdk.bean;

public class TwOfflineSettingBean {
	
	private String declareMsg;											// 声明信息
	private String yybEnvironment;										// 应用宝环境
	// 运营商信息
	private String sdkVersion;
	private String channelId;
	private String appKey;
	/**
	 * The field is spelled Opoo and its getter and setter use the same spelling, so a rename has
	 * to change all three together.
	 */
	private String channelOpoo;											//欧珀渠道 id
	/**
	 * Each channel field is an independent id string; nothing here ties it to channelId or checks
	 * that only one channel is filled in.
	 */
	private String channel360;
	private String channel4399;											// 4399渠道
	private String channelUC;											// UC 渠道
	private String channelAZ;
	private String channelLS;
	private String channelTX;
	private String channelAB;
	private String channelCS;											// 触控
	private String channelMM;
	private String channelCMCC;
	private String channelCUCC;
	private String channelCTCC;
	private String channelXM;
	private String channelJL;
	private String channelBD;
	private String channelWDJ;
	private String channelZY;
	private String channelYYB;
	
	/**
	 * With no initializer this flag starts false, the same value isXmSDKUsed gets explicitly
	 * below; its accessors drop the is prefix and are named isUcSDKUsed and setUcSDKUsed.
	 */
	private boolean isUcSDKUsed;										// UC sdk 是否使用
	private boolean isXmSDKUsed = false;
	private boolean isEnterGameShow;

	/**
	 * Prices are kept as strings, so any comparison or arithmetic needs the caller to parse them
	 * first, and null means the price was never set.
	 */
	private String xmOpenedPrice;
	private String thirdOpenedPrice;									// 第三方  计费点开启的价格
	private String onlyThirdPrice;
	
	private boolean twAdOpen = false;
	
	/**
	 * Starts false; this and TwOnlineLogin are the only fields in the class whose names begin with
	 * a capital letter.
	 */
	private boolean TwOnline = false;
	private boolean TwOnlineLogin = false;								// 是否开启在线登录
	private boolean bdPaySupport = false;
	// 配置表信息
	private String payWayId;
	/**
	 * Start of the config-table group; displayPayView stays false until setDisplayPayView(true) is
	 * called.
	 */
	private boolean displayPayView = false;
	private String configFileVersion;
	private String updateTime; // 配置表更新时间
	private String telephone;												// 客服电话
	private String verifyCode;
	private String spName;
	/**
	 * Splash time is a string as well, and no unit or format is enforced by this class.
	 */
	private String splashTime;
	
	public String getPayWayId() {
		return payWayId;
	}
	public void setPayWayId(String payWayId) {
		this.payWayId = payWayId;
	}
	public boolean isDisplayPayView() {
		return displayPayView;
	}
	public void setDisplayPayView(boolean displayPayView) {
		this.displayPayView = displayPayView;
	}
	public String getConfigFileVersion() {
		return configFileVersion;
	}
	public void setConfigFileVersion(String configFileVersion) {
		this.configFileVersion = configFileVersion;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public String getVerifyCode() {
		return verifyCode;
	}
	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}
	public String getSpName() {
		return spName;
	}
	public void setSpName(String spName) {
		this.spName = spName;
	}
	public String getSplashTime() {
		return splashTime;
	}
	public void setSplashTime(String splashTime) {
		this.splashTime = splashTime;
	}
	public String getSdkVersion() {
		return sdkVersion;
	}
	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}
	public String getChannelId() {
		return channelId;
	}
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	public String getAppKey() {
		return appKey;
	}
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
	public String getChannelOpoo() {
		return channelOpoo;
	}
	public void setChannelOpoo(String channelOpoo) {
		this.channelOpoo = channelOpoo;
	}
	public String getChannel360() {
		return channel360;
	}
	public void setChannel360(String channel360) {
		this.channel360 = channel360;
	}
	public String getChannel4399() {
		return channel4399;
	}
	public void setChannel4399(String channel4399) {
		this.channel4399 = channel4399;
	}
	public String getChannelUC() {
		return channelUC;
	}
	public void setChannelUC(String channelUC) {
		this.channelUC = channelUC;
	}
	public String getChannelAZ() {
		return channelAZ;
	}
	public void setChannelAZ(String channelAZ) {
		this.channelAZ = channelAZ;
	}
	public String getChannelLS() {
		return channelLS;
	}
	public void setChannelLS(String channelLS) {
		this.channelLS = channelLS;
	}
	public String getChannelTX() {
		return channelTX;
	}
	public void setChannelTX(String channelTX) {
		this.channelTX = channelTX;
	}
	public String getChannelAB() {
		return channelAB;
	}
	public void setChannelAB(String channelAB) {
		this.channelAB = channelAB;
	}
	public String getChannelCS() {
		return channelCS;
	}
	public void setChannelCS(String channelCS) {
		this.channelCS = channelCS;
	}
	public String getChannelMM() {
		return channelMM;
	}
	public void setChannelMM(String channelMM) {
		this.channelMM = channelMM;
	}
	public String getChannelCMCC() {
		return channelCMCC;
	}
	public void setChannelCMCC(String channelCMCC) {
		this.channelCMCC = channelCMCC;
	}
	public String getChannelCUCC() {
		return channelCUCC;
	}
	public void setChannelCUCC(String channelCUCC) {
		this.channelCUCC = channelCUCC;
	}
	public String getChannelCTCC() {
		return channelCTCC;
	}
	public void setChannelCTCC(String channelCTCC) {
		this.channelCTCC = channelCTCC;
	}
	public String getChannelXM() {
		return channelXM;
	}
	public void setChannelXM(String channelXM) {
		this.channelXM = channelXM;
	}
	public String getChannelJL() {
		return channelJL;
	}
	public void setChannelJL(String channelJL) {
		this.channelJL = channelJL;
	}
	public String getChannelBD() {
		return channelBD;
	}
	public void setChannelBD(String channelBD) {
		this.channelBD = channelBD;
	}
	public String getChannelWDJ() {
		return channelWDJ;
	}
	public void setChannelWDJ(String channelWDJ) {
		this.channelWDJ = channelWDJ;
	}
	public String getChannelZY() {
		return channelZY;
	}
	public void setChannelZY(String channelZY) {
		this.channelZY = channelZY;
	}
	/**
	 * The accessor pair drops the field's is prefix, so the property reads as ucSDKUsed; the
	 * isXmSDKUsed and isEnterGameShow accessors follow the same pattern.
	 */
	public boolean isUcSDKUsed() {
		return isUcSDKUsed;
	}
	public void setUcSDKUsed(boolean isUcSDKUsed) {
		this.isUcSDKUsed = isUcSDKUsed;
	}
	public boolean isXmSDKUsed() {
		return isXmSDKUsed;
	}
	public void setXmSDKUsed(boolean isXmSDKUsed) {
		this.isXmSDKUsed = isXmSDKUsed;
	}
	public boolean isEnterGameShow() {
		return isEnterGameShow;
	}
	public void setEnterGameShow(boolean isEnterGameShow) {
		this.isEnterGameShow = isEnterGameShow;
	}
	public String getXmOpenedPrice() {
		return xmOpenedPrice;
	}
	public void setXmOpenedPrice(String xmOpenedPrice) {
		this.xmOpenedPrice = xmOpenedPrice;
	}
	public String getThirdOpenedPrice() {
		return thirdOpenedPrice;
	}
	public void setThirdOpenedPrice(String thirdOpenedPrice) {
		this.thirdOpenedPrice = thirdOpenedPrice;
	}
	public String getOnlyThirdPrice() {
		return onlyThirdPrice;
	}
	public void setOnlyThirdPrice(String onlyThirdPrice) {
		this.onlyThirdPrice = onlyThirdPrice;
	}
	public String getDeclareMsg() {
		return declareMsg;
	}
	public void setDeclareMsg(String declareMsg) {
		this.declareMsg = declareMsg;
	}
	public String getYybEnvironment() {
		return yybEnvironment;
	}
	public void setYybEnvironment(String yybEnvironment) {
		this.yybEnvironment = yybEnvironment;
	}
	public String getChannelYYB() {
		return channelYYB;
	}
	public void setChannelYYB(String channelYYB) {
		this.channelYYB = channelYYB;
	}
	/**
	 * Unlike the other boolean flags, this getter uses a get prefix, so code that looks for an
	 * isTwAdOpen method will not find one.
	 */
	public boolean getTwAdOpen() {
		return twAdOpen;
	}
	public void setTwAdOpen(boolean twAdOpen) {
		this.twAdOpen = twAdOpen;
	}
	public boolean isTwOnline() {
		return TwOnline;
	}
	/**
	 * The field is assigned without this because the parameter twOnline differs from the
	 * capitalized field TwOnline only in case; setTwOnlineLogin relies on the same difference.
	 */
	public void setTwOnline(boolean twOnline) {
		TwOnline = twOnline;
	}
	public boolean isTwOnlineLogin() {
		return TwOnlineLogin;
	}
	public void setTwOnlineLogin(boolean twOnlineLogin) {
		TwOnlineLogin = twOnlineLogin;
	}
	/**
	 * bdPaySupport starts false, so a bean that never had setBdPaySupport called reports no
	 * support.
	 */
	public boolean isBdPaySupport() {
		return bdPaySupport;
	}
	public void setBdPaySupport(boolean bdPaySupport) {
		this.bdPaySupport = bdPaySupport;
	}
	
}
