/*
 * Worker that posts a progress toast, downloads the layout's rations using its config when
 * ConfigStore is not busy, reloads AdManager after a successful download, and then posts a
 * finished toast.
 */
package com.zaldanix;

import android.app.Activity;
import android.content.Context;

import com.mj.common.DeviceUtils;
import com.mj.config.AdManager;
import com.mj.config.ConfigStore;

final class DownloadTask
  implements Runnable
{
  private DownloadClickListener clickListener;

  DownloadTask(DownloadClickListener clickListener)
  {
    this.clickListener = clickListener;
  }

  @Override
  public final void run()
  {
    // The context is cast to Activity so that each ToastTask can be posted with runOnUiThread.
    Context context = clickListener.layout.activityRef.get();
    ((Activity)context).runOnUiThread(new ToastTask(clickListener.layout, context, "下载中。。。"));
    if (!ConfigStore.getInstance().isBusy() && DeviceUtils.downloadAds(clickListener.layout.rationList, context, clickListener.layout.config))
    {
      ConfigStore.getInstance().setRefreshNeeded(false);
      AdManager.getInstance().reload(context);
    }
    ((Activity)context).runOnUiThread(new ToastTask(clickListener.layout, context, "下载完毕"));
  }
}
