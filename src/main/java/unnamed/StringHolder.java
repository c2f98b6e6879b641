/*
 * Holds one public ShortString, which the constructor allocates.
 */
package unnamed;

public final class StringHolder
{
   public ShortString text;

   public StringHolder()
   {
      this.text = new ShortString();
   }
}
