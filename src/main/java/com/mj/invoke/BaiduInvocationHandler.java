package com.mj.invoke;

import android.util.Log;
import android.view.ViewGroup;

import com.zaldanix.MjLayout;
import com.mj.common.AdLog;
import com.mj.util.AdUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * 百度广告接口实现。
 */
final class BaiduInvocationHandler implements InvocationHandler {
	private AdBaiduInvoke owner = null;

	private BaiduInvocationHandler(AdBaiduInvoke inv) {
		this.owner = inv;
	}

	/**
	 * The byte argument is ignored. This constructor only gives package access to the private one.
	 */
	BaiduInvocationHandler(AdBaiduInvoke inv, byte b) {
		this(inv);
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		// Callbacks are dropped while the owner is not active, and also when they carry no
		// arguments. Names are compared against entries from the method table, so matching is by
		// name only.
		if (this.owner.active && args != null) {
			final Map mtable = this.owner.methods.getNames();
			try {
				if (method.getName().equals(mtable.get("baidu.onAdFailed"))) {
					// 请求广告失败
					Object reason = args[0];
					MjLayout mjl = AdBaiduInvoke.layoutRef.get();
					if (mjl != null) {
						// Every outcome calls requestAd("1", ""), then reports "0" on failure and
						// "1" on impression.
						mjl.requestAd("1", "");
						mjl.onServerResponse("0", "Baidu FailReason:" + reason.toString(),
								this.owner.ration.type);
					}
				} else if (method.getName().equals(
						mtable.get("baidu.onAdShow"))) {
					// 广告展示成功
					MjLayout mjl = AdBaiduInvoke.layoutRef.get();
					if (mjl != null) {
						mjl.requestAd("1", "");
						mjl.onServerResponse("1", "baidu impression",
								this.owner.ration.type);
					}
				} else if (method.getName()
						.equals(mtable.get("baidu.onAdReady"))) {
					// 广告就绪回调
					// args(1): ViewGroup - 广告外容器
					Object adview = args[0];
					// The first argument must be a ViewGroup. Any other type throws
					// ClassCastException, which is logged below.
					this.owner.adContainer = (ViewGroup) adview;
					AdBaiduInvoke.attachView(this.owner, AdBaiduInvoke.layoutRef.get(),
							this.owner.adContainer);
				}
			} catch (Exception e) {
				// Exceptions are logged and swallowed, and the proxy always returns null.
				Log.w(AdLog.TAG,
						method.getName() + "exception:" + AdUtils.getStackTrace(e));
			}
		}
		return null;
	}

}
