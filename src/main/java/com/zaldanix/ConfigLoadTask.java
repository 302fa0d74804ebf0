/*
 * Background job that loads a layout's ad configuration and starts the work that depends on it. It
 * creates the layout's ConfigLoader once, loads from the cached string if there is one or else
 * from the server, then copies the config, network info, pending types and a ration iterator onto
 * the layouts. A null config reschedules this same task on MjLayout.scheduler. A loaded config
 * starts log flushing, may queue a load ping, refreshes the layout and queues an AdDisplayTask.
 * The layout is held weakly, while anchor is a strong reference that receives the iterator, the
 * retry count and the log state.
 */
package com.zaldanix;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.mj.common.AdLog;
import com.mj.common.DeviceUtils;
import com.mj.config.AdManager;
import com.mj.config.ConfigStore;
import com.mj.util.AdUtils;
import com.mj.util.ErrorLog;
import com.zhuamob.android.ZhuamobTargeting;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

final class ConfigLoadTask implements Runnable {
	/**
	 * Key passed to loadFromCache; it stays null when the task is built with the appId
	 * constructor.
	 */
	private String sourceKey;
	private WeakReference<MjLayout> layoutRef;

	/**
	 * Takes appId from layout.appKey instead of from a parameter.
	 */
	public ConfigLoadTask(MjLayout anchor, String key, MjLayout layout) {
	  this.anchor = anchor;
	  this.sourceKey = key;
	  this.appId = layout.appKey;
	  this.layoutRef = new WeakReference<MjLayout>(layout);
	}
	  private String appId;
	  private MjLayout anchor;
	
	  public ConfigLoadTask(MjLayout anchor, MjLayout layout, String appId) {
	    this.anchor = anchor;
	    this.layoutRef = new WeakReference<MjLayout>(layout);
	    this.appId = appId;
	  }

	@Override
	public final void run() {
		   MjLayout adLayout = this.layoutRef.get();
		   if (adLayout == null)
		     return;

		   Context appContext = adLayout.activityRef.get();
		   SharedPreferences sp = appContext.getSharedPreferences(AdLog.CONFIG_PREFS, Context.MODE_PRIVATE);
		   // These static flags are reloaded from preferences on every run, retries included;
		   // showEnabled defaults to true and timerStarted to false.
		   ConfigStore.showEnabled = sp.getBoolean(AdLog.KEY_SHOW_ENABLED, true);
		   ConfigStore.timerStarted = sp.getBoolean(AdLog.KEY_TIMER_STARTED, false);

		    Activity adContext = adLayout.activityRef.get();
		    if (adContext != null)
		    {
			      if (adLayout.configLoader == null) {
			    	  // 首次进来如果值为空才赋值
			          adLayout.configLoader = new ConfigLoader(new WeakReference<Context>(adContext.getApplicationContext()), this.appId);
			      }
			
			      // Before start, control goes to setLoadScheduled and nothing is loaded.
			      if (!adLayout.started) {
			        MjLayout.setLoadScheduled(adLayout, false);
			        return;
			      }
			      // A cached string that is blank after trimming counts as absent, so "  " forces
			      // a server load.
			      if ((adLayout.configLoader.cachedConfig != null) && (!adLayout.configLoader.cachedConfig.trim().equals("")))
			    	  // 优先从缓存中取出数据
			        adLayout.configLoader.loadFromCache(appContext, this.sourceKey);
			      else {
			        adLayout.configLoader.loadFromServer(adLayout.deviceId, adLayout.wifiConnected);
			      }
			
			      // lastNetworkType is the value the retry branch compares with the AdManager
			      // network type.
			      adLayout.networkOperator = DeviceUtils.getNetworkOperator(appContext);
			      adLayout.lastNetworkType = DeviceUtils.getNetworkType(appContext);
			      // =================================================================================
			      // 数据配置
			      // =================================================================================
			      adLayout.config = adLayout.configLoader.getConfig();
			      // Sorts the loader's own list in place by natural order; the iterator then
			      // covers at most the first three, so five rations give an iterator over indices
			      // 0 to 2.
			      if (adLayout.configLoader.rations != null) {
			        Collections.sort(adLayout.configLoader.rations);
			        int roundLength = adLayout.configLoader.rations.size();

		        if (roundLength > 3) {//最多轮播3条
		        	List subList = adLayout.configLoader.rations.subList(0, 3);
	          		anchor.rationIterator = subList.iterator();
		        }
		        else {
		        	anchor.rationIterator = adLayout.configLoader.rations.iterator();
		        }
		      }
		      adLayout.pendingRations = adLayout.configLoader.pendingTypes;
			      // =================================================================================
			      if (adLayout.config == null) {//读不到配置时重试
			        // failedLoads counts failed loads. Retry happens only while the network type is
			        // unchanged: 2 s sleep, then 3 s delay, stopping once the count reaches 10.
			        anchor.failedLoads += 1;
			        // The 2 s sleep holds the running thread before the 3 s reschedule, so a retry
			        // starts about 5 s after the failure; an interrupt is printed and ignored.
			        if (AdManager.getInstance().getNetworkType() == adLayout.lastNetworkType) {
			          try {
			        	// 等待后再重新加载
			            Thread.sleep(2000L);
			          }
			          catch (InterruptedException e) {
			            e.printStackTrace();
			          }
			          if (anchor.failedLoads < 10)//最多重试10次
			            MjLayout.scheduler.schedule(this, 3, TimeUnit.SECONDS);
			          
			          else
			            //没有可用的广告网络
			            Log.w(AdLog.TAG, "Server no respond with 10 times request");
			        } else if (MjLayout.scheduler.isTerminated()) {
			          MjLayout.scheduler.shutdown();
			        }

		      }
		      else
		    	  
		      { 
		    	// 可以配置post为-3的时候，发送的时间间隔
		    	SharedPreferences spLog = appContext.getSharedPreferences(AdLog.LOG_PREFS, Context.MODE_PRIVATE);
	      		// A missing key or an empty string gives 20 minutes, and a non-numeric value
	      		// throws NumberFormatException out of run.
	      		String strTimes =spLog.getString("-3", "20");
	      		int minutes =20;
	      		if (null !=strTimes && !"".equals(strTimes))
	      		   minutes = Integer.valueOf(strTimes).intValue();
	      		
	      	   //配置文件获取成功后，开启log发送
	      	    try {
					// A failure here is printed and reported through ErrorLog, so it does not stop
					// the refresh and display below.
					MjLayout.startLogFlush(anchor, appContext, minutes, anchor);
				} catch (Exception e1) {
					e1.printStackTrace();
					ErrorLog.report("Send SST failed",e1);
				}

		    	//加载成功后发送load log
		    	try{
		    		// A status of 1 reports "1" and a status of -1 reports "0". Both reset the
		    		// static to 0, so later runs skip the ping until the status is set again. Any
		    		// Throwable is swallowed.
		    		if(AdUtils.isDexSupported()){
		    			if(ZhuamobTargeting.DEX_LOAD_STATUS==1){
		    				anchor.requestStatus = "1";
		    				anchor.requestMessage = DeviceUtils.getDeviceInfo(anchor.activityRef.get()).toString();
		    				anchor.adVersion = "1.5.4";
		    				ZhuamobTargeting.DEX_LOAD_STATUS = 0;
		    				MjLayout.scheduler.schedule(new PingUrlTask(anchor,adLayout,MjLayout.loadRecord(anchor, AdLog.LOAD_EVENT),anchor.activityRef.get()), 0,TimeUnit.SECONDS);
		    			}
		    			else if(ZhuamobTargeting.DEX_LOAD_STATUS==-1){
		    				anchor.requestStatus = "0";  
		    				anchor.requestMessage = DeviceUtils.getDeviceInfo(anchor.activityRef.get()).toString();
		    				anchor.adVersion = "1.5.4";
		    				ZhuamobTargeting.DEX_LOAD_STATUS = 0;
		    				MjLayout.scheduler.schedule(new PingUrlTask(anchor,adLayout,MjLayout.loadRecord(anchor, AdLog.LOAD_EVENT),anchor.activityRef.get()), 0,TimeUnit.SECONDS);
	    		    	}
		    		}
		    	}
		    	catch(Throwable t){ 
		    		// 忽略
		    	}
		    	adLayout.refresh();
		    	// rationList is replaced after refresh, and only a non-empty list queues an
		    	// AdDisplayTask.
		    	adLayout.rationList = adLayout.configLoader.getRationList();

			      if ((adLayout.rationList != null) && (adLayout.rationList.size() > 0))
			      {
			        MjLayout.scheduler.schedule(new AdDisplayTask(anchor,adLayout), 0, TimeUnit.SECONDS);
			      }
		      }
		    }
	}
}
