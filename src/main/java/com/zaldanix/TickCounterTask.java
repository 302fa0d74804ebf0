/*
 * Endless counter that adds one to the static MjLayout.elapsedSeconds and then sleeps one second;
 * the layout and the marker are ignored.
 */
package com.zaldanix;

final class TickCounterTask
  implements Runnable
{
  private TickCounterTask(MjLayout layout)
  {
  }

  TickCounterTask(MjLayout layout, byte marker)
  {
    this(layout);
  }

  @Override
  public final void run()
  {
    // 被中断后继续计数
    while (true)
    {
      try
      {
        while (true)
        {
          MjLayout.elapsedSeconds += 1;
          Thread.sleep(1000L);
        }
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
    }
  }
}
