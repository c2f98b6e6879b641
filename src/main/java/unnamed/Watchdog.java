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
            int[] lockCounts = Platform.signalCount;
            int lockNdx = Platform.threadSlot(Thread.currentThread());
            lockCounts[lockNdx] = (lockCounts[lockNdx] - 1);
                        
            if (deltaTime > Platform.timeout)
            {
               if (this.midlet.exitTime == -1L)
               {
                  this.midlet.exitTime = this.lastTick;
               }
               Platform.markStart(this.midlet);
               this.midlet.resume();
            }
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
