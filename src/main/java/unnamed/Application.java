/*
 * Sets up the base application state: the object registers itself as the platform root's app,
 * creates the key remap tile, and stamps the clock with the wall time.
 */
package unnamed;

public abstract class Application
{
   public boolean    focused;
   public long[]     clock;
   public int        repeatKey;
   public boolean    paused;
   public short[]    keyMap;
   public int        repeatTimer;
   public boolean    isDirty;
   public boolean    exiting;
   public boolean    running;
   public short[]    heldKeys;

   public Application()
   {
      this.clock = null;    
      this.keyMap = new short[33];
      this.heldKeys = new short[33];
      this.paused = false;
      this.focused = true;
      this.isDirty = true;
      this.repeatKey = 0;      
      this.exiting = false;
      this.running = true;
      Platform.root.app = this;
      
      // A remap tile already on the root is reused, so only the first application creates one.
      if ( Platform.root.keyRemap == null )
      {
         Platform.root.keyRemap = new Tile( 4 );
      }
      
      this.clock = new long[2];
      this.clock[0] = System.currentTimeMillis();
      this.clock[1] = 0L;
   }

}
