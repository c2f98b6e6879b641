/*
 * Full-screen canvas that turns visibility, pointer and key callbacks into events through
 * Platform.recordEvent, so the game thread handles them later. Painting holds Platform.lock, so it
 * never overlaps the locked part of the game loop. While clearFrames is above zero, each paint
 * fills clearRect in black before the dispatcher draws the frame. After each paint, repaints stay
 * blocked until the game loop allows them again.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas
{
   private boolean painted;
   private Platform engine;

   public GameCanvas()
   {
      super.setFullScreenMode(true);      
      this.painted = false;      
      this.engine = Platform.instance;
   }

   public final void hideNotify()
   {
      Platform.requestPause(Platform.midlet);
      Platform.midlet.hidden = true;
   }

   public final void showNotify()
   {
      Platform.midlet.resume();
      Platform.recordEvent( (short) 7, (short) 0, (short) 0, Platform.midlet);
   }

   public final void sizeChanged(int width, int height)
   {
   }

   public final void pointerDragged(int x, int y)
   {
      Platform.recordEvent( (short) 10, (short) x, (short) y, Platform.midlet);
   }

   public final void pointerPressed(int x, int y)
   {
      Platform.recordEvent( (short) 9, (short) x, (short) y, Platform.midlet);
   }

   public final void pointerReleased(int x, int y)
   {
      Platform.recordEvent( (short) 11, (short) x, (short) y, Platform.midlet);
   }

   public final void keyPressed(int keyCode)
   {
      // The key code is split into its high and low 16 bits to fit the two short slots of an
      // event; the game thread joins them back, so 0x00010005 is recorded as 1 and 5.
      Platform.recordEvent( (short) 1, (short) (keyCode >> 16), (short) keyCode, Platform.midlet);
   }

   public final void keyReleased(int keyCode)
   {
      Platform.recordEvent( (short) 2, (short) (keyCode >> 16), (short) keyCode, Platform.midlet);
   }

   
   public final void paint(Graphics graphics)
   {
      Object lockObject = Platform.lock;
      synchronized (lockObject)
      {
         if (!this.painted) {
            this.painted = true;
         }
         this.engine.g = graphics;
         Platform current = Platform.instance;
         // fill the pending clear rectangle in black, keeping the current color
         if (current.clearFrames > 0)
         {
            current.clearFrames--;
            short[] rgb = new short[3];
            rgb[0] = 0;
            rgb[1] = 0;
            rgb[2] = 0;
            short x = Platform.instance.clearRect[0];
            short y = Platform.instance.clearRect[1];
            short w = Platform.instance.clearRect[2];
            short h = Platform.instance.clearRect[3];
            int color = current.g.getColor();
            current.g.setColor(rgb[0], rgb[1], rgb[2]);
            current.g.fillRect(x, y, w, h);
            current.g.setColor(color & 0xffffff);
         }
         ((GameMain) Platform.root.app).dispatcher.paintFrame(current);
         Platform.root.app.isDirty = false;
      }
      // If a resume was just handled, repaints are allowed again at once and the app is marked
      // dirty, so the next frame is drawn without waiting for the loop.
      Platform.repaintAllowed = false;
      if (Platform.midlet.resumed)
      {
         Platform.repaintAllowed = true;
         Platform.root.app.isDirty = true;
         Platform.midlet.resumed = false;
      }
   }

   public int lastTick;

}
