package unnamed;

public final class Holder
{
   public ShortKey ids;

   public Holder()
   {
      this.ids = new ShortKey();
   }
}
