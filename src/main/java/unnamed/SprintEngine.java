/*
 * Sprint engine: command 0 starts its countdown timer, and every time advance ticks it.
 */
package unnamed;

public final class SprintEngine extends GameEngine
{
   public CountdownTimer timer;

   public final void onCommandHandled(int command)
   {
      if (command == 0)
      {
         this.timer.start();
      }
   }

   public final void onTimeAdvanced(int delta)
   {
      this.timer.tick(delta);
   }
}
