package unnamed;

import java.util.Vector;

/**
 * SoundManager class for handling sound data.
 */
public final class SoundManager
{
    private ByteSource sampleBank;
    private Vector voices;
    
    /** Whether or not the sound is enabled. */
    private boolean enabled;
    
    /** Index that rewind() resets to zero. */
    private int index;
    
    /** Last sound that has been played. */
    int lastId;
    
    /** Player to play sound. */
    private Node volume;
    
    public static SoundManager getInstance()
    {
        SharedState shared = MediaEngine.getDisplayModel();
        if (shared.soundManager == null)
            shared.soundManager = new SoundManager();
        return shared.soundManager;
    }
    
    /**
     * Sets the source to load samples from.
     * @param bytes source of samples.
     */
    public final void setSampleBank(ByteSource bytes)
    {
        this.sampleBank = bytes;
    }

    /**
     * Loads a sample into the manager. If the sample is already loaded, this
     * does nothing.
     * @param length id of sample.
     */
    public final void loadSample(int length)
    {
        if (this.findVoice(length) != -1)
            return;
        SoundData data = new SoundData(this.sampleBank.readBytes(length),
            length);
        this.voices.addElement(data);
    }
    
    /**
     * Unloads a sample from the manager. If the sample is not loaded, this
     * does nothing.
     * @param length id of sample.
     */
    public final void unloadSample(int length)
    {
        int count;
        if ((count = this.findVoice(length)) != -1)
        {
            this.voices.elementAt(count);
            this.voices.removeElementAt(count);
        }
    }
    
    /**
     * Gets the volume of the player.
     * @return the volume of the player, between 0 and 100.
     */
    public final int getVolume()
    {
        return MediaEngine.getParentVolume(this.volume) * 100 / 255;
    }
    
    /**
     * Sets whether the player loops. Levels 0 and 1 turn looping off,
     * any other level turns it on.
     * @param level volume level.
     */
    public final void setVolumeLevel(int level)
    {
        boolean loop;
        if (level == 0 || level == 1)
            loop = false;
        else
            loop = true;
        MediaEngine.setLooping(loop, this.volume);
    }
    
    /**
     * Resets the index to zero.
     */
    public final void rewind()
    {
        this.index = 0;
    }
    
    /**
     * Plays the sample with the given ID.
     * @param id id of sample.
     */
    public final void playSample(int id)
    {
        if (!this.enabled)
            return;
        this.stopPlayback();
        this.loadSample(id);
        if (id != this.lastId)
        {
            int index = this.findVoice(id);
            MediaEngine.attachTrack(((SoundData)this.voices.elementAt(index)).chain, this.volume);
            this.lastId = id;
        }
        MediaEngine.startPlayer(this.volume);
    }
    
    /**
     * Stops any current sound playback.
     */
    public final void stopPlayback()
    {
        if (this.lastId == -1)
            return;
        if (this.lastId == this.lastId)
            MediaEngine.stopTrack(this.volume);
    }
    
    public SoundManager()
    {
        this.volume = MediaEngine.getChild(MediaEngine.getSequencer());
        this.voices = new Vector();
        this.enabled = true;
        this.index = 0;
        this.lastId = -1;
    }
    
    /**
     * A voice of its own, beside the music's, that reads its samples from the bank.
     * @param bank source of samples.
     */
    public SoundManager(ByteSource bank)
    {
        this();
        this.volume = new Node(0);
        this.sampleBank = bank;
    }

    /**
     * Finds the index of a loaded sample by its ID.
     * @param id id of sample.
     * @return index of the sample, or -1 if none is found.
     */
    private int findVoice(int id)
    {
        for (int count = 0; count < this.voices.size(); count++)
        {
            if (((SoundData)this.voices.elementAt(count)).length == id)
                return count;
        }
        return -1;
    }
}
