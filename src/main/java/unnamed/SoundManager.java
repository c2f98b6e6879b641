package unnamed;

import java.util.Vector;

/**
 * SoundManager class for handling sound data.
 */
public final class SoundManager
{
    private ByteSource sampleBank;
    private Vector samples;
    
    /** Whether or not the sound is enabled. */
    private boolean enabled;
    
    /** Index that rewind() resets to zero. */
    private int index;
    
    /** Last sound that has been played. */
    int lastId;
    
    /** Player to play sound. */
    private AudioNode channel;
    
    /**
     * Created on the first call and kept in the shared state, so later calls return the same
     * manager.
     */
    public static SoundManager getInstance()
    {
        SharedState shared = Platform.getSharedState();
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
     * @param id id of sample.
     */
    public final void loadSample(int id)
    {
        if (this.findSample(id) != -1)
            return;
        // Reads from the sample bank, so a bank must be set first, either through setSampleBank or
        // the bank constructor.
        SoundData data = new SoundData(this.sampleBank.readBytes(id),
            id);
        this.samples.addElement(data);
    }
    
    /**
     * Unloads a sample from the manager. If the sample is not loaded, this
     * does nothing.
     * @param id id of sample.
     */
    public final void unloadSample(int id)
    {
        int index;
        if ((index = this.findSample(id)) != -1)
        {
            this.samples.elementAt(index);
            this.samples.removeElementAt(index);
        }
    }
    
    /**
     * Gets the volume of the player.
     * @return the volume of the player, between 0 and 100.
     */
    public final int getVolume()
    {
        // Scales the parent volume from 0-255 to 0-100 with integer division, so 128 gives 50.
        return Platform.getParentVolume(this.channel) * 100 / 255;
    }
    
    /**
     * Sets whether the player loops. Levels 0 and 1 turn looping off,
     * any other level turns it on.
     * @param level volume level.
     */
    public final void setLoopCount(int level)
    {
        boolean loop;
        // Any other level, including negative ones, turns looping on.
        if (level == 0 || level == 1)
            loop = false;
        else
            loop = true;
        Platform.setLooping(loop, this.channel);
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
        // The track is attached only when the id changes. Because lastId starts at -1, the first
        // play always attaches.
        if (id != this.lastId)
        {
            // This is never -1 here, because loadSample has just ensured the sample is present.
            int index = this.findSample(id);
            Platform.attachTrack(((SoundData)this.samples.elementAt(index)).track, this.channel);
            this.lastId = id;
        }
        Platform.startPlayer(this.channel);
    }
    
    /**
     * Stops any current sound playback.
     */
    public final void stopPlayback()
    {
        // -1 means nothing has been played yet.
        if (this.lastId == -1)
            return;
        if (this.lastId == this.lastId)
            Platform.stopTrack(this.channel);
    }
    
    public SoundManager()
    {
        this.channel = Platform.getChild(Platform.getMixer());
        this.samples = new Vector();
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
        // Runs the default setup first, then swaps the mixer child for a channel of its own.
        this();
        this.channel = new AudioNode(0);
        this.sampleBank = bank;
    }

    /**
     * Finds the index of a loaded sample by its ID.
     * @param id id of sample.
     * @return index of the sample, or -1 if none is found.
     */
    private int findSample(int id)
    {
        // loadSample skips ids that are already loaded, so the first match is the only one.
        for (int i = 0; i < this.samples.size(); i++)
        {
            if (((SoundData)this.samples.elementAt(i)).id == id)
                return i;
        }
        return -1;
    }
}
