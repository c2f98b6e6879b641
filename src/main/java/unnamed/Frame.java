package unnamed;

import javax.microedition.lcdui.Image;

/** An image frame of known size. */
public abstract class Frame
{
    public short width;
    public short height;

    public abstract Image getImage();
}
