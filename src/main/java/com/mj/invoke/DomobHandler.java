/*
 * Routes Domob listener callbacks into the MjLayout in DomobInvoke.layoutRef. It does nothing
 * while the owner is inactive; otherwise it calls DomobInvoke.clearRunning before matching the
 * name. The fresh-ad callback reports "1" and then posts the static DomobInvoke.adView to the
 * layout's handler. The failure callback reports "0".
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

final class DomobHandler implements InvocationHandler {
	private DomobInvoke owner;

	DomobHandler(DomobInvoke invoke) {
		this.owner = invoke;
	}

	@Override
	public final Object invoke(Object o, Method method, Object[] args) {
		if (!owner.active) {
			return null;
		}
		DomobInvoke.clearRunning(owner, false);
		if (args == null) {
			return null;
		}
		try {
			Map<String, String> listeners = owner.methods.getNames();
			// 广告加载成功
			if (method.getName().equals(
					listeners.get("domob.onReceivedFreshAd"))) {
				// When the layout reference has been cleared, this callback produces no report at
				// all.
				MjLayout layout = DomobInvoke.layoutRef.get();
				// 曝光统计
				if(layout !=null ){		
					// 曝光成功
					layout.requestAd("1", "");
					layout.onServerResponse("1", "", owner.ration.type);
					layout.handler.post(new WeakViewTask(layout, DomobInvoke.adView,7));
				}
			} else if (method.getName().equals(
					listeners.get("domob.onFailedToReceiveFreshAd"))) {
				// 广告加载失败
				MjLayout layout = DomobInvoke.layoutRef.get();
				if(layout != null){
					layout.requestAd("1", "");
					layout.onServerResponse("0", "Domob onFailedToReceiveFreshAd",
							owner.ration.type);
				}
			}
		} catch (Exception e) {
			Log.w(AdLog.TAG, method.getName() + "exception:" + AdUtils.getStackTrace(e));
		}
		return null;
	}
}
