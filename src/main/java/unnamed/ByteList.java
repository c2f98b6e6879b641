package unnamed;

/** Growable byte buffer. */
public final class ByteList
{
    public byte[] data;
    public int size;
    public int increment = 256;
}
