package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet implements Runnable
{
   public GameMidlet()
   {
      this.startTime = System.currentTimeMillis();
      this.exitTime = -1L;
      this.queued = 0;
      this.visible = false;
      this.started = true;
      this.destroyed = false;
      this.resumed = false;
      this.history = new long[8];
      this.suspended = false;
      this.repaintRequested = false;
      this.needsRepaint = false;
      this.resumeTime = System.currentTimeMillis();
      this.title = "";
      Platform.gameState = this;
   }
   
   public void startApp()
   {
      resume();
   }

   public final void resume()
   {
      if (this.exitTime != -1L)
      {
         long now = System.currentTimeMillis();
         long pausedAt = this.exitTime;
         this.startTime += now - pausedAt;
         this.exitTime = -1L;
      }
      if ((this.thread == null) && (this.started))
      {
         this.thread = new Thread(this);
         
         Platform.root = new PlatformContext();
         Platform.root.midlet = this;
         Platform.instance = new Platform(Platform.getScreenSize(240, 320));
         
         Platform.keys = new GameMain();
         this.thread.start();
      }
      else if ((this.repaintRequested) || (this.suspended))
      {
         Platform.recordEvent( (short) 6, (short) 0, (short) 0, this);
      }
   }

   public void pauseApp()
   {
      Platform.markStart(this);
   }
 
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
      Platform.enabled = false;
      Display display = Display.getDisplay( this);
      display.setCurrent( Platform.canvas );
      this.started = false;
      try
      {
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
               synchronized (this.history)
               {
                  eventType = (short) (int) (this.history[0] >>> 48);
                  keyCode = (int) ((this.history[0] & 0xFFFFFFFF0000L) >>> 16);
                  x = (short) (int) ((this.history[0] & 0xFFFF00000000L) >>> 32);
                  y = (short) (int) ((this.history[0] & 0xFFFF0000L) >>> 16);
                  if (this.queued > 1) {
                     for (int k = 0; k < 7; k++) {
                        this.history[k] = this.history[(k + 1)];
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
               if (Platform.keys.score != keyCode)
               {
                  Platform.handleKey(keyCode, false, Platform.keys);
               }
               break;
               case 4: 
               Platform.handleKey(keyCode, true, Platform.keys);
               break;
               case 6:
               this.resumeTime = System.currentTimeMillis();
               if (this.suspended)
               {
                  Application state = Platform.root.state;
                  if (!state.focused)
                  {
                     state.focused = true;
                     state.isDirty = true;
                     
                     TouchState touch = Platform.getAudioManager();
                     if (touch.active) {
                        touch.active = false;
                        touch.active = true;
                     }
                  }
                  state = Platform.root.state;
                  if (state.paused)
                  {
                     state.paused = false;
                     long now = System.currentTimeMillis();
                     long pausedAt = state.timeSlots[1];
                     
                     state.timeSlots[0] += now - pausedAt;
                     state.timeSlots[1] = 0L;
                     
                     GameMain gameMain = (GameMain)state;
                     if (gameMain.screenPaused)
                     {
                        gameMain.pausedTime += System.currentTimeMillis() - gameMain.lastTime;
                        EventDispatcher.resetInputState();
                        gameMain.screenPaused = false;
                        gameMain.currentScreen.resume();
                     }
                  }
                  Platform.refresh();
                  Platform.setPaused( this.needsRepaint );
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
               Platform.enabled = true;
               Platform.root.state.isDirty = true;
               break;
               case 9:
               TouchState touch = Platform.getAudioManager();
               if (touch.active)
               {
                  touch.position[0] = x;
                  touch.position[1] = y;
                  EventDispatcher screen = ((GameMain)Platform.root.state).resources;
                  screen.touchDown( x, y);
               }
               break;
               case 10: 
               touch = Platform.getAudioManager();
               if ((touch.active) && ((touch.position[0] != x) || (touch.position[1] != y)))
               {
                  touch.position[0] = x;
                  touch.position[1] = y;
                  EventDispatcher screen = ((GameMain)Platform.root.state).resources;
                  screen.touchDrag( x, y);
               }
               break;
               case 11: 
               touch = Platform.getAudioManager();
               if (touch.active)
               {
                  EventDispatcher screen = ((GameMain)Platform.root.state).resources;
                  screen.touchUp( x, y);
               }
               break;
               case 5: 
               this.repaintRequested = false;
               this.suspended = true;
               Application state = Platform.root.state;
               if (state.focused)
               {
                  state.focused = false;
                  state.isDirty = true;
                  for (int j = 0; j < 33; j++) {
                     Platform.handleKey(state.slotB[j], true, state);
                  }
               }
               state = Platform.root.state;
               if (!state.paused)
               {
                  state.paused = true;
                  state.timeSlots[1] = System.currentTimeMillis();
                  
                  GameMain gameMain = (GameMain)state;
                  if (!gameMain.screenPaused)
                  {
                     gameMain.currentScreen.pause();
                     gameMain.screenPaused = true;
                  }
               }
               break;
               case 8: 
               state = Platform.root.state;
               if (!state.exiting) {
                  state.exiting = true;
               }
               Platform.exitApp( Platform.gameState);
            }
            }
         }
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
               
               long elapsed = this.exitTime == -1L ? System.currentTimeMillis() -
                       this.startTime : this.exitTime - this.startTime;

               int now = (int) elapsed;
               int delta = now - canvas.lastTick;
               if (delta > 0)
               {
                  Platform.acquireLock();
                  
                  int[] lockCounts = Platform.signalCount;
                  int tid = Platform.threadSlot(Thread.currentThread());
                  
                  lockCounts[tid] = (lockCounts[tid] - 1);
                  if (delta < Platform.timeout)
                  {
                     Application state = Platform.root.state;
                     
                     int heldKey = state.score;
                     int timer = state.timerValue;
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
                     state.timerValue = timer;
                     
                     GameMain gameMain = (GameMain)state;
                     
                     EventDispatcher screen = gameMain.resources;
                     
                     long frameStart = System.currentTimeMillis();
                     long sinceLast = frameStart - gameMain.startTime;
                     // keep at least 25 ms between frames
                     if (sinceLast < 25L) {
                        try {
                           Thread.sleep(25L - sinceLast);
                        } catch (InterruptedException e) {
                        }
                     }
                     gameMain.startTime = System.currentTimeMillis();
                     gameMain.lastTime = frameStart;
                     
                     gameMain.currentScreen.tick(frameStart - gameMain.pausedTime);
                     gameMain.isDirty = true;
                     screen.tick();
                  }
               }
               canvas.lastTick = now;
               Platform.enabled = true;
            }
            if (this.destroyed)
            {
               return;
            }
            if (loopStart - this.resumeTime < 2000L)
            {
               Platform.enabled = true;
               Platform.root.state.isDirty = true;
            }
            if ((Platform.enabled) && (Platform.root.state.isDirty))
            {
               Platform.canvas.repaint();
               try
               {
                  Platform.canvas.serviceRepaints();
               }
               catch (Exception e) {}
            }
            int busy = (int) (System.currentTimeMillis() - loopStart);
            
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
   
   public volatile  boolean suspended;
   public  volatile boolean repaintRequested;
   public  boolean needsRepaint;
   private long resumeTime;
   public int queued;
   public  String title;
   private  long startTime;
   public  long exitTime;
   public long[] history;
   public Thread thread;    
   public boolean visible;
   public  boolean started;
   public  volatile boolean destroyed;
   public  boolean resumed;
   public boolean hidden;
}
