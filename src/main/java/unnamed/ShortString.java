package unnamed;

public final class ShortString
{
  public short[] values;

  public final boolean equals(Object other)
  {
    if ((other instanceof ShortString))
    {
      short[] otherChars = ((ShortString)other).values;
      int length = Platform.stringLength(this.values);
      if (Platform.stringLength(otherChars) == length)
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

  public ShortString()
  {
    Platform.copyString(new short[] { 0 }, 0, this);
  }

  public ShortString(short[] chars)
  {
    Platform.copyString(chars, Platform.stringLength(chars), this);
  }
}
