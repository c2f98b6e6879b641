package unnamed;

public final class ShortKey
{
  public short[] values;

  public final boolean equals(Object other)
  {
    if ((other instanceof ShortKey))
    {
      short[] otherChars = ((ShortKey)other).values;
      int length = MediaEngine.stringLength(this.values);
      if (MediaEngine.stringLength(otherChars) == length)
      {
        for (int i = 0; i < length; i++) {
          if (this.values[i] != otherChars[i]) {
            return false;
          }
        }
        return true;
      }
      return false;
    }
    return false;
  }

  public ShortKey()
  {
    MediaEngine.copyString(new short[] { 0 }, 0, this);
  }

  public ShortKey(short[] chars)
  {
    MediaEngine.copyString(chars, MediaEngine.stringLength(chars), this);
  }
}
