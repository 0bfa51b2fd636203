/*
 * Numbers the app's screen states as int constants, with NONE as zero.
 */
package net.ixrerix.speedtestlite;

public class AppStates
{
   public final static int NONE =0;
   public final static int MAIN = 1;
   public final static int ERROR=2;
   public final static int HELP=3;
   public final static int RESULTS =4;
}
