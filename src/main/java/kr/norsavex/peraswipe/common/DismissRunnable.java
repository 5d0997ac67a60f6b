/*
 * Sleeps delayMillis on whichever thread runs it, then dismisses LoadingDialog.current; an
 * interrupted sleep just dismisses early.
 */
package kr.norsavex.peraswipe.common;

final class DismissRunnable
  implements Runnable
{
  final int delayMillis;

  DismissRunnable(int delayMillis)
  {
    this.delayMillis = delayMillis;
  }

  @Override
  public void run()
  {
    try {
      Thread.sleep(delayMillis);
    } catch (Exception localException) {
    }
    LoadingDialog.current.dismiss();
  }
}
