package unnamed;

public final class SprintEngine extends GameEngine
{
   public CountdownTimer view;

   public final void onCommandHandled(int command)
   {
      if (command == 0)
      {
         this.view.start();
      }
   }

   public final void onTimeAdvanced(int delta)
   {
      this.view.tick(delta);
   }
}
