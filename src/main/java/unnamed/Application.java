package unnamed;

public abstract class Application
{
   public boolean    focused;
   public long[]     timeSlots;
   public int        score;
   public boolean    paused;
   public short[]    slotA;
   public int        timerValue;
   public boolean    isDirty;
   public boolean    exiting;
   public boolean    running;
   public short[]    slotB;

   public Application()
   {
      this.timeSlots = null;    
      this.slotA = new short[33];
      this.slotB = new short[33];
      this.paused = false;
      this.focused = true;
      this.isDirty = true;
      this.score = 0;      
      this.exiting = false;
      this.running = true;
      Platform.root.state = this;
      
      if ( Platform.root.stateB == null )
      {
         Platform.root.stateB = new Tile( 4 );
      }
      
      this.timeSlots = new long[2];
      this.timeSlots[0] = System.currentTimeMillis();
      this.timeSlots[1] = 0L;
   }

}
