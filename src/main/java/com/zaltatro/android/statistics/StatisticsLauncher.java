/*
 * Runs a BaseStatistics task's execute on a new thread for each start call, so start returns at
 * once and the network work stays off the caller's thread; a null task does nothing.
 */
package com.zaltatro.android.statistics;

public class StatisticsLauncher {
   public static void start(BaseStatistics statistics) {
      (new StatisticsLauncher.SendThread(statistics)).start();
   }


   static class SendThread extends Thread {
      private BaseStatistics task;


      SendThread(BaseStatistics statistics) {
         this.task = statistics;
      }

      @Override
      public void run() {
         super.run();
         if(this.task != null) {
            this.task.execute();
         }

      }
   }
}
