package com.qualatec.securitypay.callback;

/**
 * 定义升级模块的回调接口。需要升级的客户端应该自行实现此接口。
 */
public interface IUpdateCallback
{
	/**
	 * 升级完成后的回调函数。
	 * 
	 * @param isNeedUpdate
	 *            是否需要更新
	 * @param errorCode
	 *            错误代码，见 StatusCode
	 * @param networkType
	 *            网络类型，见 NetworkTypes
	 * @param versionCode
	 *            最新版本号
	 * @param message
	 *            （升级）状态信息，对查询结果的描述
	 */
	public void onUpdateResult(boolean isNeedUpdate, int errorCode,
			int networkType, int versionCode, String message);

	/** 获取版本信息失败 */
	public void getVersionFailed(String message);

	/** 获取版本信息成功 */
	public void getVersionSuccess(String message);

	/** 当前已是最新版本 */
	public void versionIsTheLatest(String message);

	/** 获取下载地址失败 */
	public void getRedirectUrlFailure(String message);

	/** 获取下载地址成功 */
	public void getRedirectUrlSuccess(String message);

	/** 下载被取消 */
	public void downloadCanceled(String message);

	/** 下载失败 */
	public void downloadFailed(String message);

	/** 下载成功 */
	public void downloadSuccessful(String message);

	/** 正在安装 */
	public void installationInProcess(String message);

	/** 系统下载管理器不可用 */
	public void downloadManagerIsNotSupported(String message);

	/** 当前网络类型不被允许 */
	public void notAllowedNetworkType(String message);

	/** 无网络 */
	public void networkNotAvailable(String message);

	/**
	 * 网络类型
	 */
	public static final class NetworkTypes
	{
		/**
		 * 网络类型_WIFI
		 */
		public final static int NETWORK_WIFI = 0x00000002;
		/**
		 * 网络类型_移动网络
		 */
		public final static int NETWORK_MOBILE = 0x00000001;
	}

	/**
	 * 升级状态码
	 */
	public static final class StatusCode
	{
		/**
		 * 状态码--获取版本信息失败
		 */
		public final static int GET_LATEST_VERSION_FAILED = 0x00000001;

		/**
		 * 状态码--已经是最新版本无需更新
		 */
		public final static int CURRENT_IS_THE_LATEST = 0x00000002;

		/**
		 * 状态码--无法获取有效跳转地址
		 */
		public final static int RETRIEVE_REDIRECT_URL_FAILURE = 0x00000003;

		/**
		 * 状态码--下载被取消
		 */
		public final static int DOWNLOAD_CANCELED = 0x00000004;

		/**
		 * 状态码--下载失败
		 */
		public final static int DOWNLOAD_FAILED = 0x00000005;

		/**
		 * 状态码--正在安装中，请稍等
		 */
		public final static int INSTALLATION_IN_PROCESS = 0x00000007;

		/**
		 * 状态码--系统下载管理器没有被启动
		 */
		public final static int DOWNLOAD_MANAGER_IS_NOT_SUPPORTED = 0x00000008;

		/**
		 * 状态码--当前的网络类型不被允许
		 */
		public final static int NOT_ALLOWED_NETWORK_TYPE = 0x00000009;

		/**
		 * 状态码--无网络
		 */
		public final static int NETWORK_NOT_AVAILABLE = 0x0000000A;

		/**
		 * 状态码--sdk未初始化
		 */
		public final static int SDK_NOT_INITIALIZED = 0x0000000B;
	}
}
