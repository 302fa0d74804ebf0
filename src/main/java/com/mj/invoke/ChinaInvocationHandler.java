/*
 * Turns callbacks from the AdChina listener proxy into reports on the MjLayout held by
 * AdChinaInvoke.layoutRef. Each call is handled only while the owner's ready flag is set, and
 * AdChinaInvoke.clearReady(owner, false) is called before anything else. The callback is then
 * matched by method name against the owner's method table. Receive and refresh successes report
 * "1" and post a WeakViewTask for the shared AdChinaInvoke.adView, and the two failure names
 * report "0".
 */
package com.mj.invoke;

import android.util.Log;

import com.zaldanix.MjLayout;
import com.zaldanix.WeakViewTask;
import com.mj.common.AdLog;
import com.mj.util.AdUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * AdChina 广告接口实现。
 */
final class ChinaInvocationHandler implements InvocationHandler {
	private AdChinaInvoke owner = null;

	private ChinaInvocationHandler(AdChinaInvoke inv) {
		this.owner = inv;
	}

	ChinaInvocationHandler(AdChinaInvoke inv, byte b) {
		this(inv);
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		// clearReady runs before the argument check, so it also happens for a callback that
		// carries no arguments.
		if (this.owner.ready) {
			AdChinaInvoke.clearReady(this.owner, false);
			if (args != null) {
				try {
					// Matching is by name only. Any name not in the four table entries falls
					// through and does nothing.
					final Map mtable = this.owner.methods.getNames();
					if (method.getName().equals(
							mtable.get("adchina.onReceiveAd"))) {
						// 广告接收成功
						MjLayout mjl = AdChinaInvoke.layoutRef.get();
						if (mjl != null) {
							// Both success branches report in the same way and then post the
							// WeakViewTask to the layout's handler, so that task runs on the
							// handler's thread and not inside this callback.
							mjl.requestAd("1", "");
							mjl.onServerResponse("1", "impression success",
									this.owner.ration.type);
							// 回调展现
							mjl.handler.post(new WeakViewTask(mjl,
									AdChinaInvoke.adView, 8));
						}
					} else if (method.getName().equals(
							mtable.get("adchina.onRefreshAd"))) {
						// 广告刷新成功
						MjLayout mjl = AdChinaInvoke.layoutRef.get();
						if (mjl != null) {
							mjl.requestAd("1", "");
							mjl.onServerResponse("1", "impression success",
									this.owner.ration.type);
							// 回调展现
							mjl.handler.post(new WeakViewTask(mjl,
									AdChinaInvoke.adView, 8));
						}
					} else if (method.getName().equals(
							mtable.get("adchina.onFailedToReceiveAd"))) {
						// 广告接收失败
						MjLayout mjl = AdChinaInvoke.layoutRef.get();
						if (mjl != null) {
							mjl.requestAd("1", "");
							mjl.onServerResponse("0",
									"AdChina onFailedToReceiveAd",
									this.owner.ration.type);
						}
					} else if (method.getName().equals(
							mtable.get("adchina.onFailedToRefreshAd"))) {
						// 广告刷新失败
						MjLayout mjl = AdChinaInvoke.layoutRef.get();
						if (mjl != null) {
							mjl.requestAd("1", "");
							mjl.onServerResponse("0",
									"AdChina onFailedToRefreshAd",
									this.owner.ration.type);
						}
					}
				} catch (Exception e) {
					// An exception from matching or reporting is logged with its stack trace and
					// swallowed, so the proxy call never throws back into the ad library.
					Log.w(AdLog.TAG,
							method.getName() + "exception:" + AdUtils.getStackTrace(e));
				}
			}
		}
		// Returns null for every call, which suits listener methods declared void.
		return null;
	}

}
