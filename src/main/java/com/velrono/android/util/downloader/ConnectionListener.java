/*
 * Callbacks for Wi-Fi and mobile connections coming up or dropping, and Wi-Fi switching off.
 */
package com.velrono.android.util.downloader;

/**
 * 网络连接变化
 */
public interface ConnectionListener {

	void wifiConnected();

	void wifiDisconnected();

	/** wifi被关闭 */
	void wifiRadioOff();

	void g3Connected();

	void g3Disconnected();
}
