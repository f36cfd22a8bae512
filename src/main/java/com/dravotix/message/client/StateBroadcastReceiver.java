/*
 * Reacts to screen-on and connectivity broadcasts by nudging the owning PushService. Screen-on
 * always calls reConnecteStomp. Losing the network sets the service's requestReConnect flag, and
 * the next connected event clears the flag and reconnects once.
 */
package com.dravotix.message.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 亮屏或网络恢复时让 PushService 检查连接：已连接时发心跳探测，已断开时重新连接
 */
public class StateBroadcastReceiver extends BroadcastReceiver {

	private PushService service;

	public StateBroadcastReceiver(PushService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_SCREEN_ON.equals(action)) {
			service.reConnecteStomp();
		} else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				// 断网：等网络恢复后再连
				service.requestReConnect = true;
			} else if (service.requestReConnect) {
				// The flag is cleared before reconnecting, so repeated connected broadcasts
				// trigger only one reconnect.
				service.requestReConnect = false;
				service.reConnecteStomp();
			}
		}
	}
}
