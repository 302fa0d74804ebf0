/*
 * Polls ConfigStore once a second for the current ration's outcome, then schedules either the next
 * ration or the next refresh. The polling runs only while the layout is shown, the screen is on,
 * showing is allowed and the network is connected. Otherwise the next round uses ConfigStore's
 * refresh delay, or 0 after an exception. Every exit resets the exception flag and the status to
 * 0.
 */
package com.zaldanix;

import android.util.Log;

import com.mj.common.AdLog;
import com.mj.config.ConfigStore;

/**
 * 回调服务器超时延迟任务。在限定时间内没有收到服务器回调时，强制轮播下个请求。
 */
final class ResponseTimeoutTask implements Runnable {

	private MjLayout adLayout;
	private MjLayout anchor;

	public ResponseTimeoutTask(MjLayout adLayout, MjLayout anchor) {

		this.adLayout = adLayout;
		this.anchor = anchor;
	}

	@Override
	public final void run() {
		try {
			if (adLayout.viewShown && adLayout.screenOn && adLayout.canShow
					&& adLayout.networkConnected) {
				int controlCount = 30;// 等待服务器回调的秒数
				// Fast mode with rations remaining cuts the limit to 5, which gives up on the
				// fifth check after four one-second sleeps; the limit of 30 allows 29 sleeps.
				if (adLayout.config.fastMode == 1 && !adLayout.rationExhausted) {
					controlCount = 5;
				}
				int i = 0;
				do {
					if (++i >= controlCount) {
						Log.d(AdLog.TAG,
								String.format(
										"%s Server no response during %s s",
										ConfigStore.rationNames.get(anchor.currentRation != null ? anchor.currentRation.type : -1),
										10));
						adLayout.onServerResponse(
								"-1",
								(anchor.currentRation != null ? anchor.currentRation.name : null)
										+ " no call back",
								anchor.currentRation != null ? anchor.currentRation.type : -1);
						adLayout.scheduleNextRound(0);
						return;
					}
					Thread.sleep(1000);
					// refreshAd is called only once, after the first second.
					if (i == 1)
						adLayout.refreshAd();

					if (ConfigStore.getInstance().hasException()) {
						Log.d(AdLog.TAG, String.format("handle %s with exception, next",
								ConfigStore.rationNames.get(anchor.currentRation != null ? Integer.valueOf(anchor.currentRation.type) : "")));
						adLayout.onServerResponse("0",
								"request AD with exception", anchor.currentRation != null ? anchor.currentRation.type : -1);
						adLayout.scheduleNextRound(0);
						return;
					}

					// A status of -1 moves on without reporting a response; a status of 1 ends the
					// loop as a success.
					if (ConfigStore.getInstance().getStatus() == -1) {
						adLayout.scheduleNextRound(0);
						return;
					}
				} while (ConfigStore.getInstance().getStatus() != 1);

				// On success the refresh is scheduled after refreshInterval seconds, in ms. Type
				// 12 subtracts 10 s and type 2 uses 60000 ms, so an interval of 30 gives 20000 ms
				// for type 12.
				int realCount = anchor.config.refreshInterval * 1000;
				if (adLayout.currentRation.type == 12)//如果是admaster减去10s
					realCount = realCount - 10000;
				if (adLayout.currentRation.type == 2)//如果是微禾儿
					realCount = 60000;
				MjLayout.setAdShown(adLayout, true);
				MjLayout.scheduleRefresh(adLayout, false, realCount);
				return;
			}

			if (!ConfigStore.getInstance().hasException()) {
				adLayout.scheduleNextRound(ConfigStore.getInstance().getRefreshDelay());
				return;
			}
			adLayout.scheduleNextRound(0);
		} catch (Throwable t) {
			try {
				adLayout.scheduleNextRound(0);
			} catch (Exception e) {
				// 忽略
			}
		} finally {
			ConfigStore.getInstance().setException(false);
			ConfigStore.getInstance().setStatus(0);
		}

	}
}
