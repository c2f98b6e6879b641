/*
 * Loads an image resource named by a ShortString, adding a leading slash if missing, and records
 * its size; a failed load leaves image null and the size unset.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class SpriteImage extends Frame
{
   public Image image;

   public final Image getImage()
   {
      return this.image;
   }

   public SpriteImage()
   {
   }

   public SpriteImage( ShortString key )
   {
      String path = new String( Platform.toJavaString(key) );
      if ( path.charAt(0) != '/')
      {
         path = '/' + path;
      }
      try
      {
         this.image = Image.createImage(path);
      }
      catch (Exception e)
      {
      }
      if (this.image != null)
      {
         this.width = ((short)this.image.getWidth());
         this.height = ((short) this.image.getHeight());
      }
   }
}
