/*
 * MIDlet life cycle plus the single game thread that drives the game. The first resume builds the
 * platform objects and starts the thread; later resumes after a pause only queue a resume event.
 * The thread shows the canvas, starts a watchdog and loops until destroyed. Under Platform.lock it
 * drains the packed event queue and advances game time, ticking the game at most every 25 ms. It
 * then repaints when the app is dirty and sleeps out the rest of Platform.tickInterval; while
 * suspended it only polls every 100 ms.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet implements Runnable
{
   /**
    * A pausedAt of -1 means not paused; the constructor registers itself in Platform.midlet before
    * the platform objects exist.
    */
   public GameMidlet()
   {
      this.startTime = System.currentTimeMillis();
      this.pausedAt = -1L;
      this.queued = 0;
      this.launchOnExit = false;
      this.startPending = true;
      this.destroyed = false;
      this.resumed = false;
      this.eventQueue = new long[8];
      this.suspended = false;
      this.pausePending = false;
      this.audioWasPaused = false;
      this.resumeTime = System.currentTimeMillis();
      this.exitUrl = "";
      Platform.midlet = this;
   }
   
   public void startApp()
   {
      resume();
   }

   /**
    * Moves startTime forward by the paused span so elapsed game time leaves out the pause; paused
    * at 5000 and resumed at 8000 adds 3000. Only while no thread exists are PlatformContext,
    * Platform and GameMain built and the thread started; otherwise, if a pause is pending or in
    * effect, event 6 is queued for the game thread.
    */
   public final void resume()
   {
      if (this.pausedAt != -1L)
      {
         long now = System.currentTimeMillis();
         long pausedAt = this.pausedAt;
         this.startTime += now - pausedAt;
         this.pausedAt = -1L;
      }
      if ((this.thread == null) && (this.startPending))
      {
         this.thread = new Thread(this);
         
         Platform.root = new PlatformContext();
         Platform.root.midlet = this;
         Platform.instance = new Platform(Platform.getScreenSize(240, 320));
         
         Platform.keys = new GameMain();
         this.thread.start();
      }
      else if ((this.pausePending) || (this.suspended))
      {
         Platform.recordEvent( (short) 6, (short) 0, (short) 0, this);
      }
   }

   public void pauseApp()
   {
      Platform.requestPause(this);
   }
 
   /**
    * Only sets the flag; the game thread sees it and leaves its loop, and a repeated call returns
    * early.
    */
   public void destroyApp(boolean unconditional)
   {
      if (this.destroyed == true) {
         return;
      }      
      this.destroyed = true;
   }
 
   public void run()
   {
      Platform.canvas = new GameCanvas();
      Platform.repaintAllowed = false;
      Display display = Display.getDisplay( this);
      display.setCurrent( Platform.canvas );
      this.startPending = false;
      try
      {
         // If the watchdog fails to start, the error is ignored and the loop runs without it.
         new Thread(new Watchdog( this )).start();
      }
      catch (Exception e) {}
      while (!this.destroyed)
      {
         long loopStart = System.currentTimeMillis();
         Object lockObject = Platform.lock;
         synchronized (lockObject)
         {
            while (this.queued > 0)
            {
               short eventType = 0;
               int keyCode = 0;
               short x = 0;
               short y = 0;
               
               // each queued event packs its type, key code and coordinates into one long
               synchronized (this.eventQueue)
               {
                  // Only the head entry is read; the key code spans bits 16 to 47, overlapping x
                  // (bits 32 to 47) and y (bits 16 to 31), so a key event's code is x shifted up
                  // 16 joined with y.
                  eventType = (short) (this.eventQueue[0] >>> 48);
                  keyCode = (int) ((this.eventQueue[0] & 0xFFFFFFFF0000L) >>> 16);
                  x = (short) ((this.eventQueue[0] & 0xFFFF00000000L) >>> 32);
                  y = (short) ((this.eventQueue[0] & 0xFFFF0000L) >>> 16);
                  // The remaining entries move down one slot; with a single entry no move is
                  // needed, since queued drops to zero.
                  if (this.queued > 1) {
                     for (int k = 0; k < 7; k++) {
                        this.eventQueue[k] = this.eventQueue[(k + 1)];
                     }
                  }
                  this.queued -= 1;
               }
               switch (eventType)
               {
               case 1: 
               Platform.keyPressed(keyCode);
               break;
               case 2: 
               Platform.keyReleased(keyCode);
               break;
               case 3: 
               // Event 3 is skipped for the key that is currently repeating.
               if (Platform.keys.repeatKey != keyCode)
               {
                  Platform.handleKey(keyCode, false, Platform.keys);
               }
               break;
               case 4: 
               Platform.handleKey(keyCode, true, Platform.keys);
               break;
               // Resume acts only after a handled pause event. It restores focus, shifts the app
               // clock past the pause and resumes the game callbacks. It also restores the saved
               // audio state and sets resumed, so the next paint re-enables repaints.
               case 6:
               this.resumeTime = System.currentTimeMillis();
               if (this.suspended)
               {
                  Application state = Platform.root.app;
                  if (!state.focused)
                  {
                     state.focused = true;
                     state.isDirty = true;
                     
                     TouchState touch = Platform.getTouchState();
                     if (touch.active) {
                        touch.active = false;
                        touch.active = true;
                     }
                  }
                  state = Platform.root.app;
                  if (state.paused)
                  {
                     state.paused = false;
                     long now = System.currentTimeMillis();
                     long pausedAt = state.clock[1];
                     
                     // clock[1] holds the pause start and is cleared to 0 once used; paused at
                     // 10000 and resumed at 12000 moves clock[0] forward by 2000.
                     state.clock[0] += now - pausedAt;
                     state.clock[1] = 0L;
                     
                     GameMain gameMain = (GameMain)state;
                     if (gameMain.screenPaused)
                     {
                        // pausedTime sums the time spent paused, and tick receives wall time minus
                        // it, so game time does not jump across a pause.
                        gameMain.pausedTime += System.currentTimeMillis() - gameMain.lastTime;
                        EventDispatcher.resetInputState();
                        gameMain.screenPaused = false;
                        gameMain.callbacks.resume();
                     }
                  }
                  Platform.refresh();
                  Platform.setPaused( this.audioWasPaused );
                  try
                  {
                     Thread.sleep(1L);
                  }
                  catch (InterruptedException e) {}
                  this.suspended = false;
                  this.resumed = true;
               }
               break;
               case 7:
               Platform.repaintAllowed = true;
               Platform.root.app.isDirty = true;
               break;
               // Touch events are used only while touch is active; the stored position lets a drag
               // to the same point be dropped.
               case 9:
               TouchState touch = Platform.getTouchState();
               if (touch.active)
               {
                  touch.position[0] = x;
                  touch.position[1] = y;
                  EventDispatcher screen = ((GameMain)Platform.root.app).dispatcher;
                  screen.touchDown( x, y);
               }
               break;
               case 10: 
               touch = Platform.getTouchState();
               if ((touch.active) && ((touch.position[0] != x) || (touch.position[1] != y)))
               {
                  touch.position[0] = x;
                  touch.position[1] = y;
                  EventDispatcher screen = ((GameMain)Platform.root.app).dispatcher;
                  screen.touchDrag( x, y);
               }
               break;
               case 11: 
               touch = Platform.getTouchState();
               if (touch.active)
               {
                  EventDispatcher screen = ((GameMain)Platform.root.app).dispatcher;
                  screen.touchUp( x, y);
               }
               break;
               // Pause sets suspended and releases all 33 held key slots so no key stays pressed.
               // It records the pause start in clock[1] and pauses the game callbacks only once.
               case 5: 
               this.pausePending = false;
               this.suspended = true;
               Application state = Platform.root.app;
               if (state.focused)
               {
                  state.focused = false;
                  state.isDirty = true;
                  for (int j = 0; j < 33; j++) {
                     Platform.handleKey(state.heldKeys[j], true, state);
                  }
               }
               state = Platform.root.app;
               if (!state.paused)
               {
                  state.paused = true;
                  state.clock[1] = System.currentTimeMillis();
                  
                  GameMain gameMain = (GameMain)state;
                  if (!gameMain.screenPaused)
                  {
                     gameMain.callbacks.pause();
                     gameMain.screenPaused = true;
                  }
               }
               break;
               // Exit marks the app as exiting and hands over to Platform.exitApp.
               case 8: 
               state = Platform.root.app;
               if (!state.exiting) {
                  state.exiting = true;
               }
               Platform.exitApp( Platform.midlet);
            }
            }
         }
         // While suspended no game time passes; every 100 ms the loop checks whether the canvas
         // hidden by hideNotify is shown again, and then resumes.
         if (this.suspended)
         {
            if ((this.hidden) && (Platform.canvas.isShown()))
            {
               this.hidden = false;
               resume();
            }
            try
            {
               Thread.sleep(100L);
            }
            catch (java.lang.Exception e) {}
         }
         else
         {
            lockObject = Platform.lock;
            synchronized (lockObject)
            {
               GameCanvas canvas = Platform.canvas;
               
               // Elapsed game time in ms, frozen at pausedAt while that is set; only the change
               // since canvas.lastTick drives a tick.
               long elapsed = this.pausedAt == -1L ? System.currentTimeMillis() -
                       this.startTime : this.pausedAt - this.startTime;

               int now = (int) elapsed;
               int delta = now - canvas.lastTick;
               if (delta > 0)
               {
                  Platform.acquireLock();
                  
                  int[] lockCounts = Platform.lockDepth;
                  int tid = Platform.threadSlot(Thread.currentThread());
                  
                  lockCounts[tid] = (lockCounts[tid] - 1);
                  // A gap of Platform.timeout or more skips this tick, but lastTick is still
                  // updated, so the next pass measures from now.
                  if (delta < Platform.timeout)
                  {
                     Application state = Platform.root.app;
                     
                     int heldKey = state.repeatKey;
                     int timer = state.repeatTimer;
                     // Integer.MAX_VALUE becomes -350; otherwise the timer grows by delta and
                     // resets to 0 once above 150, so 140 plus a 20 ms delta gives 160, which
                     // becomes 0. With no held key the timer is stored unchanged.
                     if (heldKey != 0)
                     {
                        if (timer == Integer.MAX_VALUE) {
                           timer = -350;
                        } else {
                           timer += delta;
                           if (timer > 150) {
                              timer = 0;
                           }
                        }
                     }
                     state.repeatTimer = timer;
                     
                     GameMain gameMain = (GameMain)state;
                     
                     EventDispatcher screen = gameMain.dispatcher;
                     
                     long frameStart = System.currentTimeMillis();
                     long sinceLast = frameStart - gameMain.frameTime;
                     // keep at least 25 ms between frames
                     if (sinceLast < 25L) {
                        try {
                           // With 10 ms since the last frame this sleeps 15 ms; the sleep happens
                           // while holding Platform.lock, so paint waits as well.
                           Thread.sleep(25L - sinceLast);
                        } catch (InterruptedException e) {
                        }
                     }
                     gameMain.frameTime = System.currentTimeMillis();
                     gameMain.lastTime = frameStart;
                     
                     gameMain.callbacks.tick(frameStart - gameMain.pausedTime);
                     gameMain.isDirty = true;
                     screen.tick();
                  }
               }
               canvas.lastTick = now;
               Platform.repaintAllowed = true;
            }
            if (this.destroyed)
            {
               return;
            }
            // For 2000 ms after start-up or a handled resume, every pass forces a repaint whatever
            // isDirty says.
            if (loopStart - this.resumeTime < 2000L)
            {
               Platform.repaintAllowed = true;
               Platform.root.app.isDirty = true;
            }
            if ((Platform.repaintAllowed) && (Platform.root.app.isDirty))
            {
               // serviceRepaints makes paint run before the loop sleeps; any exception it throws
               // is ignored.
               Platform.canvas.repaint();
               try
               {
                  Platform.canvas.serviceRepaints();
               }
               catch (Exception e) {}
            }
            int busy = (int) (System.currentTimeMillis() - loopStart);
            
            // Sleeps for what is left of Platform.tickInterval, at least 1 ms; if that interval
            // were 50 ms, 35 ms of work would leave a 15 ms sleep.
            long pause = Platform.tickInterval - busy;
            try
            {
               if (pause < 1L) {
                  pause = 1L;
               }
               Thread.sleep(pause);
            }
            catch (java.lang.InterruptedException e) {}
         }
      }
      return;
   }  
   
   /**
    * True from a handled pause event (5) until a handled resume event (6); while true the loop
    * runs no game ticks.
    */
   public volatile  boolean suspended;
   public  volatile boolean pausePending;
   public  boolean audioWasPaused;
   private long resumeTime;
   /**
    * Number of valid entries at the front of eventQueue, which holds eight packed events.
    */
   public int queued;
   public  String exitUrl;
   private  long startTime;
   public  long pausedAt;
   public long[] eventQueue;
   public Thread thread;    
   public boolean launchOnExit;
   public  boolean startPending;
   public  volatile boolean destroyed;
   public  boolean resumed;
   /**
    * Set by GameCanvas.hideNotify; the suspended loop clears it and calls resume once the canvas
    * is shown again.
    */
   public boolean hidden;
}
