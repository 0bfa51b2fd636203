/*
 * Forwards each click to ProcessInput on the static MainDll.cApp, passing the clicked view.
 */
package net.ixrerix.speedtestlite;

import android.view.View;

/**
 * Processes button click events
 *
 */
public class ClickHandler implements View.OnClickListener
{

  @Override
  public void onClick(View view)
  {
      MainDll.cApp.ProcessInput(view);
  }

}
