/*
 * Wraps a short array as a string value. equals measures both arrays with Platform.stringLength
 * and compares elements only up to that length, so anything beyond it is ignored. Both
 * constructors fill the instance through Platform.copyString, the no-argument one from a single
 * zero element.
 */
package unnamed;

public final class ShortString
{
  public short[] chars;

  public final boolean equals(Object other)
  {
    if ((other instanceof ShortString))
    {
      short[] otherChars = ((ShortString)other).chars;
      int length = Platform.stringLength(this.chars);
      if (Platform.stringLength(otherChars) == length)
      {
        for (int i = 0; i < length; i++) {
          if (this.chars[i] != otherChars[i]) {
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
