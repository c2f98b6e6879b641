package unnamed;

public final class PackedString
{
    public PackedString()
    {
    }

    public PackedString(String s)
    {
        // Stores one byte per character with encoding 65, which is low-bits value 1 plus the 0x40
        // flag; each char keeps only its low 8 bits.
        offset = 0;
        length = s.length();
        capacity = length;
        encoding = 65;
        bytes = new byte[capacity];
        for(int i = 0; i < bytes.length; i++)
            bytes[i] = 0;

        for(int i = 0; i < length; i++)
            bytes[i] = (byte)s.charAt(i);

    }

    public final short charAt(int index)
    {
        // Low six bits of zero mean two bytes per character, read big-endian from byte offset plus
        // twice the index; any other value means one unsigned byte per character.
        if((encoding & 0x3f) == 0)
        {
            int i;
            return (short)((bytes[i = offset + (index << 1)] & 0xff) << 8 | bytes[i + 1] & 0xff);
        } else
        {
            return (short)(bytes[offset + index] & 0xff);
        }
    }

    public final PackedString substitute(PackedString substs[])
    {
        PackedString substituted = new PackedString();
        substituted.encoding = (byte)(encoding & 0x3f);
        substituted.offset = 0;
        int charDelta = 0;
        // First pass only sizes the result: a doubled backslash shrinks it by one, and a backslash
        // followed by a character from '0' to 'Z' swaps two characters for a whole entry of
        // substs, chosen by that character minus 48.
        for(int i = 0; i < length; i++)
            if(charAt(i) == 92)
            {
                i++;
                if(i < length)
                {
                    short ch;
                    if((ch = charAt(i)) == 92)
                        charDelta--;
                    else
                    if(ch >= 48 && ch <= 90)
                    {
                        int subIdx = ch - 48;
                        // Mixing a source whose low encoding bits differ from the result and are
                        // not 1 switches the result to two-byte encoding 0.
                        if((substs[subIdx].encoding & 0x3f) != substituted.encoding && (substs[subIdx].encoding & 0x3f) != 1)
                            substituted.encoding = 0;
                        // For example, "a\0b" with substs[0] of length 2 gives delta 0 and a
                        // result of length 4.
                        charDelta += substs[subIdx].length - 2;
                    }
                }
            }

        substituted.encoding |= 0x40;
        substituted.length = (short)(length + charDelta);
        substituted.capacity = substituted.length;
        substituted.bytes = new byte[(substituted.encoding & 0x3f) != 0 ? substituted.length : substituted.length << 1];
        int dstOffset = 0;
        int copyStart = 0;
        int bytesPerChar = (encoding & 0x3f) != 0 ? 1 : 2;
        for(int i = 0; i < length; i++)
            if(charAt(i) == 92)
            {
                // Flushes the run before the backslash; the returned value moves the destination
                // position forward.
                dstOffset += Platform.getSharedState().copyEncoded(bytes, offset + bytesPerChar * copyStart, substituted.bytes, dstOffset, (short)(i - copyStart), encoding & 0x3f, substituted.encoding & 0x3f);
                copyStart = i++;
                if(i < length)
                {
                    short ch;
                    if((ch = charAt(i)) == 92)
                        copyStart = i;
                    else
                    if(ch >= 48 && ch <= 90)
                    {
                        int subIdx = ch - 48;
                        dstOffset += Platform.getSharedState().copyEncoded(substs[subIdx].bytes, substs[subIdx].offset, substituted.bytes, dstOffset, (short)substs[subIdx].length, substs[subIdx].encoding & 0x3f, substituted.encoding & 0x3f);
                        // An escape outside these cases leaves copyStart on the backslash, so both
                        // characters are copied as is, matching the zero delta of the first pass.
                        copyStart = i + 1;
                    }
                }
            }

        // Copies the tail, including a lone backslash at the very end.
        Platform.getSharedState().copyEncoded(bytes, offset + bytesPerChar * copyStart, substituted.bytes, dstOffset, (short)(length - copyStart), encoding & 0x3f, substituted.encoding & 0x3f);
        return substituted;
    }

    public final PackedString concat(PackedString otherString)
    {
        byte ownEncoding = (byte)(encoding & 0x3f);
        byte otherEncoding = (byte)(otherString.encoding & 0x3f);
        PackedString joined = new PackedString();
        joined.length = length + otherString.length;
        joined.capacity = joined.length;
        joined.offset = 0;
        // If the other string has encoding 1, the result keeps this string's encoding; a different
        // non-1 encoding forces two bytes per character.
        if(ownEncoding != otherEncoding && otherEncoding != 1)
            joined.encoding = 0;
        else
            joined.encoding = ownEncoding;
        joined.bytes = new byte[joined.encoding != 0 ? joined.length : joined.length << 1];
        int firstLength = Platform.getSharedState().copyEncoded(bytes, offset, joined.bytes, 0, (short)length, ownEncoding, joined.encoding);
        Platform.getSharedState().copyEncoded(otherString.bytes, otherString.offset, joined.bytes, firstLength, (short)otherString.length, otherEncoding, joined.encoding);
        joined.encoding |= 0x40;
        return joined;
    }

    public final int getLength()
    {
        return length;
    }

    public final String toString()
    {
        StringBuffer sb = new StringBuffer(length);
        for(int i = 0; i < length; i++)
        {
            short c;
            // In one-byte encodings, codes above 127 are mapped through the shared charTable at
            // code minus 128; smaller codes and two-byte characters are cast directly.
            sb.append((c = charAt(i)) > 127 && (encoding & 0x3f) != 0 ? Platform.getSharedState().charTable[c - 128] : (char)c);
        }

        return sb.toString();
    }

    public byte bytes[];
    /**
     * Byte position in bytes of the first character, not a character index.
     */
    public int offset;
    /**
     * Counted in characters, so two-byte strings span twice as many bytes.
     */
    public int length;
    public int capacity;
    public byte encoding;
}
