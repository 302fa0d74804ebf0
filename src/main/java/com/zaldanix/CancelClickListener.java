/*
 * Dialog button handler that logs the negative click and cancels the dialog; the layout argument
 * and the byte marker are ignored.
 */
package com.zaldanix;

import android.content.DialogInterface;
import android.util.Log;

final class CancelClickListener implements DialogInterface.OnClickListener
{
  private CancelClickListener(MjLayout layout)
  {
  }

  CancelClickListener(MjLayout layout, byte marker)
  {
    this(layout);
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    Log.d("====", "IsNegativeButton");
    dialog.cancel();
  }
}
