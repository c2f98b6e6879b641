package unnamed;

/** Display model shared by the whole application. */
public final class SharedState
{
    public SoundManager soundManager;
    public char[] charTable;

    public SharedState()
    {
        this.charTable = new char[128];
        for (int i = 0; i < 128; i++)
            this.charTable[i] = (char) (128 + i);
    }

    /**
     * Copies count characters from src (encoding 0: two bytes per char, big-endian; otherwise one byte)
     * into dst in the encoding dstEnc. Returns the number of bytes written.
     */
    public int copyEncoded(byte[] src, int srcOff, byte[] dst, int dstOff, int count, int srcEnc, int dstEnc)
    {
        int start = dstOff;
        for (int i = 0; i < count; i++)
        {
            int c;
            if (srcEnc == 0)
            {
                c = (src[srcOff] & 0xFF) << 8 | src[srcOff + 1] & 0xFF;
                srcOff += 2;
            }
            else
            {
                c = src[srcOff++] & 0xFF;
                if (c > 127 && dstEnc == 0)
                    c = this.charTable[c - 128];
            }
            if (dstEnc == 0)
            {
                dst[dstOff++] = (byte) (c >> 8);
                dst[dstOff++] = (byte) c;
            }
            else
                dst[dstOff++] = (byte) c;
        }
        return dstOff - start;
    }
}
