package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas
{
   private boolean painted;
   private MediaEngine engine;

   public GameCanvas()
   {
      super.setFullScreenMode(true);      
      this.painted = false;      
      this.engine = MediaEngine.instance;
   }

   public final void hideNotify()
   {
      MediaEngine.markStart(MediaEngine.gameState);
      MediaEngine.gameState.hidden = true;
   }

   public final void showNotify()
   {
      MediaEngine.gameState.resume();
      MediaEngine.recordEvent( (short) 7, (short) 0, (short) 0, MediaEngine.gameState);
   }

   public final void sizeChanged(int width, int height)
   {
   }

   public final void pointerDragged(int x, int y)
   {
      MediaEngine.recordEvent( (short) 10, (short) x, (short) y, MediaEngine.gameState);
   }

   public final void pointerPressed(int x, int y)
   {
      MediaEngine.recordEvent( (short) 9, (short) x, (short) y, MediaEngine.gameState);
   }

   public final void pointerReleased(int x, int y)
   {
      MediaEngine.recordEvent( (short) 11, (short) x, (short) y, MediaEngine.gameState);
   }

   public final void keyPressed(int keyCode)
   {
      MediaEngine.recordEvent( (short) 1, (short) (keyCode >> 16), (short) keyCode, MediaEngine.gameState);
   }

   public final void keyReleased(int keyCode)
   {
      MediaEngine.recordEvent( (short) 2, (short) (keyCode >> 16), (short) keyCode, MediaEngine.gameState);
   }

   
   public final void paint(Graphics graphics)
   {
      Object lockObject = MediaEngine.lock;
      synchronized (lockObject)
      {
         if (!this.painted) {
            this.painted = true;
         }
         this.engine.g = graphics;
         MediaEngine current = MediaEngine.instance;
         // fill the pending clear rectangle in black, keeping the current color
         if (current.clearFrames > 0)
         {
            current.clearFrames--;
            short[] rgb = new short[3];
            rgb[0] = 0;
            rgb[1] = 0;
            rgb[2] = 0;
            short x = MediaEngine.instance.clearRect[0];
            short y = MediaEngine.instance.clearRect[1];
            short w = MediaEngine.instance.clearRect[2];
            short h = MediaEngine.instance.clearRect[3];
            int color = current.g.getColor();
            current.g.setColor(rgb[0], rgb[1], rgb[2]);
            current.g.fillRect(x, y, w, h);
            current.g.setColor(color & 0xffffff);
         }
         ((GameMain) MediaEngine.root.state).resources.bindApp(current);
         MediaEngine.root.state.isDirty = false;
      }
      MediaEngine.enabled = false;
      if (MediaEngine.gameState.resumed)
      {
         MediaEngine.enabled = true;
         MediaEngine.root.state.isDirty = true;
         MediaEngine.gameState.resumed = false;
      }
   }

   public int lastTick;

}
