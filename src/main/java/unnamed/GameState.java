package unnamed;

public abstract class GameState
{
   public boolean    focused;
   public long[]     timeSlots;
   public int        gamePoints;
   public boolean    paused;
   public short[]    keyStates;
   public int        timerValue;
   public boolean    isDirty;
   public boolean    exiting;
   public boolean    shuttingDown;
   public short[]    previousKeyStates;

   public GameState()
   {
      this.timeSlots = null;    
      this.keyStates = new short[33];
      this.previousKeyStates = new short[33];
      this.paused = false;
      this.focused = true;
      this.isDirty = true;
      this.gamePoints = 0;      
      this.exiting = false;
      this.shuttingDown = true;
      MediaEngine.root.state = this;
      
      if ( MediaEngine.root.stateB == null )
      {
         MediaEngine.root.stateB = new Tile( 4 );
      }
      
      this.timeSlots = new long[2];
      this.timeSlots[0] = System.currentTimeMillis();
      this.timeSlots[1] = 0L;
   }

}
