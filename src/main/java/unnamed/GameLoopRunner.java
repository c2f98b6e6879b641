package unnamed;

public final class GameLoopRunner implements Runnable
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
            
            MediaEngine.acquireLock();
            int[] lockCounts = MediaEngine.signalCount;
            int lockNdx = MediaEngine.threadSlot(Thread.currentThread());
            lockCounts[lockNdx] = (lockCounts[lockNdx] - 1);
                        
            if (deltaTime > MediaEngine.timeout)
            {
               if (this.midlet.exitTime == -1L)
               {
                  this.midlet.exitTime = this.lastTick;
               }
               MediaEngine.markStart(this.midlet);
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
   
   public GameLoopRunner( GameMidlet parent )
   {
      this.midlet = parent;
   }
   
   public GameLoopRunner()
   {
      this.midlet = new GameMidlet();
   }

   private long lastTick;

}
