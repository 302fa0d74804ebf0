/*
 * Stores the first entry of a load record's "sst" list in LogDatabase and flushes stored logs in
 * batches. A flush happens once anchor.sqlLogCount reaches logBatchSize or logInterval seconds
 * have passed since anchor.startTime, and startTime is then reset.
 */
package com.zaldanix;

import android.content.Context;
import android.util.Log;

import com.mj.common.AdLog;
import com.mj.db.LogDatabase;
import com.mj.util.AdUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class PingUrlTask implements Runnable {

	private String postMode;
	private JSONObject sstJson;
	private WeakReference<MjLayout> layoutRef;
	private MjLayout anchor;
	private Context context;

	public PingUrlTask(MjLayout anchor, MjLayout adLayout, JSONObject sst,
			Context context) {
		this.anchor = anchor;
		postMode = "";
		this.layoutRef = new WeakReference<MjLayout>(adLayout);
		this.sstJson = sst;
		this.context = context;
	}

	@Override
	public final void run() {
		MjLayout adLayout = layoutRef.get();
		//判断是否为延时发送标志
		JSONObject jsonObj = sstJson;

		try {
			if(!"delayPost".equals(postMode)){//不是， 进来保存
				// The "sst" value is cast directly to a List; only index 0 is stored and counted.
				List<JSONObject> infolist = (List<JSONObject>) jsonObj.get("sst");
				if(infolist.size()>0){
					LogDatabase.getInstance().insert(infolist.get(0));
		    		anchor.sqlLogCount ++;
				}
			}
		}catch(JSONException e){
			Log.e(AdLog.TAG, "PingUrlRunnable in Exception JSONException:"+ AdUtils.getStackTrace(e));
		} 

		// A startTime of 0 means no window has started, so the first run opens one; with a
		// logInterval of 60, a flush is due 60000 ms later.
		if(anchor.startTime==0)
			anchor.startTime = System.currentTimeMillis();
		
		int sendNum = adLayout.config.logBatchSize;//定制一次发送多少条
		if(anchor.sqlLogCount>=sendNum || System.currentTimeMillis()>= anchor.startTime+adLayout.config.logInterval*1000){
			adLayout.sendSqlLog(context,sendNum,adLayout);
			anchor.startTime = System.currentTimeMillis();
		}
	}
}
