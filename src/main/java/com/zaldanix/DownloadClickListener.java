/*
 * Dialog button handler that runs a DownloadTask on a new thread, keeping the download off the UI
 * thread; the byte marker is ignored.
 */
package com.zaldanix;

import android.content.DialogInterface;

final class DownloadClickListener
  implements DialogInterface.OnClickListener
{
  MjLayout layout;

  private DownloadClickListener(MjLayout layout)
  {
    this.layout = layout;
  }

  DownloadClickListener(MjLayout layout, byte marker)
  {
    this(layout);
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    new Thread(new DownloadTask(this)).start();
  }
}
