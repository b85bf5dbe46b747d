/*
 * Turns network broadcasts into ConnectionListener calls. A Wi-Fi state broadcast only reports the
 * radio being disabled and stops there. Every other broadcast reads the active network and
 * compares its type with the last type seen, so repeated broadcasts for the same network cause no
 * callback. On a change, the old type's disconnect callback runs before the new type's connect
 * callback.
 */
package com.velrono.android.util.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * 把网络广播转成ConnectionListener的回调，只在连接类型变化时回调
 */
public class ConnectionUtil {

	private static final int NONE = -1;

	private final ConnectionListener mListener;

	/**
	 * Type of the last connected network, or NONE. The inner receiver reads and writes it, so all
	 * receivers made from one instance share it.
	 */
	private int mLastType = NONE;

	public ConnectionUtil(ConnectionListener listener) {
		mListener = listener;
	}

	/**
	 * 注册CONNECTIVITY_ACTION、WifiManager.NETWORK_STATE_CHANGED_ACTION、WIFI_STATE_CHANGED_ACTION
	 */
	public class NetworkStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
				if (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)
						== WifiManager.WIFI_STATE_DISABLED) {
					mListener.wifiRadioOff();
				}
				return;
			}
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// A missing network or one that is not yet connected counts as NONE, so going offline
			// produces only a disconnect call.
			int type = info != null && info.isConnected() ? info.getType() : NONE;
			if (type == mLastType) {
				return;
			}
			// Only Wi-Fi and mobile get disconnect calls; a change away from NONE or from any
			// other type reports nothing here.
			if (mLastType == ConnectivityManager.TYPE_WIFI) {
				mListener.wifiDisconnected();
			} else if (mLastType == ConnectivityManager.TYPE_MOBILE) {
				mListener.g3Disconnected();
			}
			mLastType = type;
			if (type == ConnectivityManager.TYPE_WIFI) {
				mListener.wifiConnected();
			} else if (type == ConnectivityManager.TYPE_MOBILE) {
				mListener.g3Connected();
			}
		}
	}
}
