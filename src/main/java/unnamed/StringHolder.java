package unnamed;

public final class StringHolder
{
   public ShortString ids;

   public StringHolder()
   {
      this.ids = new ShortString();
   }
}
