package com.zaldanix;

import android.content.Context;
import android.widget.Toast;

final class ToastTask
  implements Runnable
{
  private Context context;
  private String text;

  public ToastTask(MjLayout layout, Context context, String text)
  {
    this.context = context;
    this.text = text;
  }

  @Override
  public final void run() {
    // This must run on the UI thread, so callers post it there.
    Toast.makeText(this.context, this.text, Toast.LENGTH_LONG).show();
  }
}
