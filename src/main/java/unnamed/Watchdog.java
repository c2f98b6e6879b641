/*
 * Polls the wall clock every 100 ms until the midlet's destroyed flag is set. It compares each gap
 * since the previous pass with Platform.timeout. A longer gap makes it ask Platform to pause the
 * midlet and then resume it, first noting the earlier tick as the pause time if none was stored.
 * An interrupt during the sleep ends the loop.
 */
package unnamed;

public final class Watchdog implements Runnable
{
   private GameMidlet midlet;

   public final void run()
   {
      try
      {
         this.lastTick = System.currentTimeMillis();
         
         while ( !this.midlet.destroyed )
         {
            long nowTick = System.currentTimeMillis();
            
            long deltaTime = nowTick - this.lastTick;
            
            Platform.acquireLock();
            int[] lockCounts = Platform.lockDepth;
            int lockNdx = Platform.threadSlot(Thread.currentThread());
            lockCounts[lockNdx] = (lockCounts[lockNdx] - 1);
                        
            // Passes normally differ by about 100 ms plus the time spent taking the lock, so only
            // a stall longer than the timeout reaches this branch.
            if (deltaTime > Platform.timeout)
            {
               // -1 means no pause time is stored, so an existing one is kept.
               if (this.midlet.pausedAt == -1L)
               {
                  this.midlet.pausedAt = this.lastTick;
               }
               Platform.requestPause(this.midlet);
               this.midlet.resume();
            }
            // Updated on every pass, so one long gap triggers the pause once rather than on each
            // later pass.
            this.lastTick = nowTick;
            Thread.sleep(100L);
         }
      }
      catch (InterruptedException ex)
      {
      }
   }
   
   public Watchdog( GameMidlet parent )
   {
      this.midlet = parent;
   }
   
   public Watchdog()
   {
      this.midlet = new GameMidlet();
   }

   private long lastTick;

}
