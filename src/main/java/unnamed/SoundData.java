/*
 * Wraps raw audio bytes in a small chain of SoundData nodes: the track's clip holds the content
 * type and a payload holding the bytes. createDecoder maps a kind number to an engine factory.
 */
package unnamed;

import javax.microedition.media.Player;

public final class SoundData
{
  public byte[] bytes;
  public String mimeType;
  public SoundData payload;
  public SoundData clip;
  public SoundData track;
  public Player player;
  public int id;

  private SoundData(int kind)
  {
    switch (kind)
    {
    case 1:
      this.clip = new SoundData(2);
      return;
    case 2:
      this.mimeType = new String();
      this.payload = new SoundData(0);
      return;
    }
  }

  private SoundData(SoundData data, String type)
  {
    this.clip = new SoundData(2);
    this.clip = new SoundData(2);
    this.clip.mimeType = type;
    this.clip.payload = data;
  }

  public SoundData() {
  }

  public SoundData(byte[] buffer, int id) {
    this.id = id;
    SoundData data = new SoundData(0);
    data.bytes = buffer;
    String type = new String("Undefined");
    // pick the content type from the first byte of the data
    switch (buffer[0]) {
    case 82:
      type = "audio/x-wav";
      break;
    case 77:
      type = "audio/midi";
      break;
    case 35:
      type = "audio/amr";
      break;
    case 73:
    case -1:
      type = "audio/mpeg";
    }

    track = new SoundData(data, type);
  }

  public static EngineFactory createDecoder(int kind)
  {
    switch (kind) {
    case 1:
    case 2:
      return new MarathonEngineFactory();
    case 3:
      return new LevelLoader();
    case 0:
      return new SprintEngineFactory();
    }
    // Kinds other than 0 to 3 give null.
    return null;
  }
}
