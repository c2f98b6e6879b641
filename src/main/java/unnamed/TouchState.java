/*
 * Last touch position as x and y, and whether touch input is handled; off at first.
 */
package unnamed;

public final class TouchState
{
   public short[] position;
   public boolean active;

   public TouchState()
   {
      this.position = new short[2];
      this.active = false;
   }
}
