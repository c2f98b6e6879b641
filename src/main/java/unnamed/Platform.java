/*
 * Static glue between the game and the MIDP and M3G platform. It covers key translation and
 * held-key tracking, a two-thread lock, and a table of media players for sound clips. It also
 * reads the record store, loads resources, converts between Java strings and zero-terminated short
 * arrays, and wraps a Graphics. Most shared objects hang off the static root context and are
 * created lazily by the get methods. Audio code brackets each critical section with acquireLock
 * and one matching decrement of lockDepth for the current thread's slot, so every acquire needs
 * exactly one decrement on every path.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public final class Platform
{
    /**
     * Set to 1 by refresh().
     */
    public int clearFrames;
    /**
     * Starts as the full-screen rectangle: x, y, width and height from the constructor params.
     */
    public short[] clearRect;
    private int[] screenParams;
    public Graphics g;

    public static boolean repaintAllowed = true;
    public static PlatformContext root;
    public static Object lock = new Object();
    public static GameMidlet midlet;
    public static Application keys;
    public static GameCanvas canvas;
    /**
     * Whose turn it is in acquireLock; volatile, so a spinning thread sees the other thread's
     * write.
     */
    private static volatile int lockTurn = 1;
    /**
     * Per-thread lock hold counts, indexed by threadSlot: zero means not held, and counts above 1
     * are re-entrant holds.
     */
    public static int[] lockDepth = new int[2];
    public static long tickInterval = 25L;
    public static int timeout = 2000;
    public static Platform instance;
    /**
     * Size of the player table that the audio code scans.
     */
    public static short maxPlayers;

    /**
     * Cursor state for openRecord: the open store, the record bytes, the offset of the found
     * entry, the record and entry tag sought, and whether the entry was found.
     */
    private static RecordStore dataStore;
    private static byte[] dataBuffer;
    private static int dataOffset;
    private static int dataIndex;
    private static int dataKey;
    private static boolean dataFound;

    static
    {
		// The nested Math.max calls reduce to 16.
		maxPlayers = (short) Math.max(Math.max(Math.max(16, 1), 1), 1);
		dataStore = null;
		dataBuffer = null;
		dataOffset = -1;
		dataIndex = -1;
		dataKey = -1;
		dataFound = false;
    }

    public Platform(int[] params)
    {
        // The first two params are width and height and also set the clear rectangle; the third is
        // only kept in screenParams.
        this.screenParams = new int[] {params[0], params[1], params[2]};
        this.clearRect = new short[] {(short)0, (short)0, (short)params[0], (short)params[1]};
		// Touches the M3G singleton; the returned instance is not stored.
		Graphics3D.getInstance();
    }

	/**
	 * Climbs to the type-2 ancestor node and attaches its track. A realized, unprefetched clip is
	 * given a slot in the mixer's player table, then prefetched and started.
	 */
	public static void startPlayer(AudioNode channel)
	{
		while (channel.type != 2)
			channel = channel.parent;
		if (channel.track != null)
			attachTrack(channel.track, channel);
		SoundData clip = channel.current;
		// The slot search runs only when the clip's player is in the REALIZED state.
		if ((getPlayerState(clip) == Player.REALIZED) && ((clip.player != null) || (createPlayer(clip))))
		{
			AudioNode mixer = getMixer();
			boolean allowFreeSlot = true;
			boolean done = false;
			// Each pass either places and prefetches the clip or finds no slot. A successful
			// prefetch leaves the labeled block without setting done; the next pass sees
			// PREFETCHED and ends the loop. A thrown error clears allowFreeSlot, so the retry can
			// only evict.
			while (!done)
			{
				acquireLock();
				attempt:
				{
					try
					{
						if (clip.player.getState() != Player.PREFETCHED)
						{
							AudioNode table = mixer.firstChild;
							String mimeType = clip.mimeType;
							int oldestIndex = Integer.MAX_VALUE;
							int oldestSlot = -1;
							boolean full = false;
							SoundData[] slots = table.players;
							int oldestSameIndex = Integer.MAX_VALUE;
							int oldestSameSlot = -1;
							short sameType = 0;
							acquireLock();
							int slot;
							search:
							{
								for (int i = 0; i < maxPlayers; i++)
								{
									if (slots[i] == null)
									{
										// a free slot is taken right away unless the type limit is reached
										if (allowFreeSlot && !full)
										{
											// Releases the nested lock taken before the search;
											// each exit of the search block does this once.
											lockDepth[threadSlot(Thread.currentThread())]--;
											slot = i;
											break search;
										}
									}
									else if (slots[i].mimeType == mimeType)
										sameType++;
									// Limits per type: once 16 MIDI players, or 1 WAV or 1 AMR
									// player, of the same type are counted, no later free slot is
									// taken and eviction is limited to the oldest player of that
									// type.
									if (mimeType.equals("audio/midi"))
									{
										if (sameType == 16)
											full = true;
									}
									else if (mimeType.equals("audio/x-wav"))
									{
										if (sameType == 1)
											full = true;
									}
									else if ((mimeType.equals("audio/amr")) && (sameType == 1))
										full = true;
									// Tracks the lowest age overall and among same-type players; a
									// lower playerAges value was placed earlier.
									if ((slots[i] != null) && (slots[i].mimeType == mimeType) && (table.playerAges[i] < oldestSameIndex))
									{
										oldestSameIndex = table.playerAges[i];
										oldestSameSlot = i;
									}
									if ((table.playerAges[i] < oldestIndex) && !full && (slots[i] != null))
									{
										oldestIndex = table.playerAges[i];
										oldestSlot = i;
									}
								}
								// When the type is full, the victim must be the oldest player of
								// that type.
								if (full)
									oldestSlot = oldestSameSlot;
								if (oldestSlot != -1)
								{
									SoundData victim = slots[oldestSlot];
									// Runs once. The victim is deallocated if it is the clip of
									// the first mixer child's parent track, otherwise it is
									// closed.
									for (int k2 = 0; k2 <= 0; k2++)
									{
										if (getMixer().children[k2].parent.track.clip == victim)
										{
											releasePlayer(victim);
											break;
										}
										closePlayer(victim);
										break;
									}
								}
								lockDepth[threadSlot(Thread.currentThread())]--;
								slot = oldestSlot;
							}
							// A slot of -1 means no free slot and nothing to evict; the clip stays
							// unprefetched and the loop ends.
							if (slot != -1)
							{
								clip.player.prefetch();
								AudioNode target = mixer.firstChild;
								acquireLock();
								target.players[slot] = clip;
								// Each placement takes the next value of the table's counter, so a
								// later placement always has the higher age.
								target.playerAges[slot] = target.depth++;
								lockDepth[threadSlot(Thread.currentThread())]--;
								break attempt;
							}
						}
						done = true;
					}
					catch (Throwable e)
					{
						allowFreeSlot = false;
					}
				}
				// Releases the lock taken at the top of this pass, including after break attempt
				// and after a caught error.
				lockDepth[threadSlot(Thread.currentThread())]--;
			}
		}
		acquireLock();
		try
		{
			// Playback starts only when the player is prefetched and the mixer's paused flag is
			// clear; the channel's active mark is cleared first.
			if (getPlayerState(clip) == Player.PREFETCHED)
			{
				getMixer();
				if (!getMixer().flagged)
				{
					if (channel.active)
						channel.active = false;
					clip.player.start();
				}
			}
		}
		catch (Throwable e)
		{
			// On a start failure the whole method runs again, incrementing channel.depth each time
			// while it is below 20.
			if (channel.depth < 20)
			{
				channel.depth += 1;
				startPlayer(channel);
			}
		}
		lockDepth[threadSlot(Thread.currentThread())]--;
	}

	/**
	 * Queues an event for the midlet. Type 5 and type 6 first apply their side effects on the
	 * mixer.
	 */
	public static void recordEvent(short type, short arg1, short arg2, GameMidlet midlet)
	{
		// While a pause is pending or the midlet is suspended, every event except type 6 is
		// dropped.
		if (((midlet.pausePending) || (midlet.suspended)) && (type != 6))
			return;
		switch (type)
		{
		case 5:
			// Type 5 marks a pause pending and records whether the mixer was already paused. It
			// then pauses the mixer, calls vibrate(0) if the device extra flag is set, and empties
			// the queue.
			midlet.pausePending = true;
			getMixer();
			midlet.audioWasPaused = getMixer().flagged;
			getMixer();
			getMixer();
			setPaused(true);
			Extra device = getDevice().extra;
			if (device.flag)
			{
				Display.getDisplay(root.midlet).vibrate(0);
				System.currentTimeMillis();
			}
			synchronized (midlet.eventQueue)
			{
				midlet.queued = 0;
			}
			break;
		case 6:
			getMixer();
			getMixer();
			setPaused(false);
			break;
		}
		boolean accepted = true;
		synchronized (midlet.eventQueue)
		{
			// Queue caps depend on the type: 1 and 9 are accepted only below 5 queued events, 5
			// and 6 below 8, all others below 6. An event over its cap is dropped silently.
			switch (type)
			{
			case 1:
			case 9:
				if (midlet.queued >= 5)
					accepted = false;
				break;
			case 5:
			case 6:
				if (midlet.queued >= 8)
					accepted = false;
				break;
			default:
				if (midlet.queued >= 6)
					accepted = false;
				break;
			}
			// Example: type 1, arg1 3, arg2 -1 packs to 0x00010003FFFF0000; the masks keep a
			// negative argument's sign bits out of the higher fields.
			if (accepted)
			{
				// event code in the top 16 bits, the two arguments below it
				midlet.eventQueue[(midlet.queued++)] = ((long) type << 48 | (long) arg1 << 32
						& 0xFFFF00000000L | (long) arg2 << 16 & 0xFFFF0000L);
			}
		}
	}

	/**
	 * Turns a raw key code into an action number. A list of specific codes is checked first, then
	 * digits become 17 to 26, # becomes 15, * becomes 16 and code 8 becomes 10. Last, the canvas
	 * game action maps up, down, left, right and fire to 1, 2, 3, 4 and 7; anything else gives 0.
	 */
	private static int mapKeyCode(int keyCode)
	{
		if (keyCode == -9996)
			return 1;
		if (keyCode == -9997)
			return 2;
		if (keyCode == -9998)
			return 3;
		if (keyCode == -9999)
			return 4;
		if (keyCode == -7)
			return 13;
		if (keyCode == 99999)
			return 10;
		if (keyCode == Canvas.KEY_STAR)
			return 16;
		if (keyCode == Canvas.KEY_POUND)
			return 15;
		if (keyCode == 9999)
			return 7;
		if (keyCode == 99998)
			return 13;
		if (keyCode == -6)
			return 14;
		if (keyCode == -10)
			return 0;
		if (keyCode == 99999)
			return 0;
		if (keyCode == 99999)
			return 0;
		if (keyCode == 99999)
			return 0;
		if (keyCode == 99999)
			return 0;
		if (keyCode == 99999)
			return 0;
		// For example, KEY_NUM5 (53) maps to 53 - 48 + 17 = 22.
		if ((keyCode >= Canvas.KEY_NUM0) && (keyCode <= Canvas.KEY_NUM9))
			return keyCode - Canvas.KEY_NUM0 + 17;
		switch (keyCode)
		{
		case 0:
			return 0;
		case Canvas.KEY_POUND:
			return 15;
		case Canvas.KEY_STAR:
			return 16;
		}
		int action = 0;
		if ((keyCode >= Canvas.KEY_NUM0) && (keyCode <= Canvas.KEY_NUM9))
			action = keyCode - Canvas.KEY_NUM0 + 17;
		else
			switch (keyCode)
			{
			case 8:
				action = 10;
				break;
			case Canvas.KEY_POUND:
				action = 15;
				break;
			case Canvas.KEY_STAR:
				action = 16;
				break;
			}
		if (action != 0)
			return action;
		try
		{
			// getGameAction can throw for a code the canvas does not recognise; that case yields
			// 0.
			int gameAction = canvas.getGameAction(keyCode);
			switch (gameAction)
			{
			case Canvas.UP:
				return 1;
			case Canvas.RIGHT:
				return 4;
			case Canvas.DOWN:
				return 2;
			case Canvas.LEFT:
				return 3;
			case Canvas.FIRE:
				return 7;
			}
			return 0;
		}
		catch (Exception e)
		{
		}
		return 0;
	}

	/**
	 * Tracks one held key per slot and forwards presses and releases of the mapped action to the
	 * dispatcher. Actions 11 and 12 instead step the mixer volume by 51, clamped by setVolume,
	 * e.g. 230 + 51 becomes 255.
	 */
	public static final void handleKey(int action, boolean released, Application app)
	{
		switch (action)
		{
		case 0:
			return;
		case 11:
			if (!released)
			{
				AudioNode mixer = root.mixer;
				setVolume((short) (mixer.volume + 51), mixer);
			}
			return;
		case 12:
			if (!released)
			{
				AudioNode mixer = root.mixer;
				setVolume((short) (mixer.volume - 51), mixer);
			}
			return;
		}
		// keyMap is used twice: indexed by the action it gives an optional remapped action, and
		// indexed by the mapped action it gives the held-key slot.
		int mapped = action;
		if (app.keyMap[action] != 0)
			mapped = app.keyMap[action];
		short slot = app.keyMap[mapped];
		short holder = app.heldKeys[slot];
		// A release counts only if this action holds the slot; it then clears the slot and the
		// repeat key and reports the release. Otherwise, while the app is running, the current
		// holder is released instead.
		if (released)
		{
			if (holder == action)
			{
				app.heldKeys[slot] = 0;
				if (app.repeatKey == action)
					app.repeatKey = 0;
				((GameMain) app).dispatcher.handleKey(mapped, false);
				return;
			}
			if (app.running)
				handleKey(holder, true, app);
		}
		else
			if (holder != 0)
			{
				// Pressing while the slot is held: outside slot 0, a key that maps to the same
				// action as the holder is ignored. Otherwise the holder is released first, and the
				// new press is replayed only when the app is not running.
				if (slot != 0)
				{
					short holderMapped = holder;
					if (app.keyMap[holder] != 0)
						holderMapped = app.keyMap[holder];
					if (holderMapped == mapped)
					{
						return;
					}
				}
				handleKey(holder, true, app);
				if (!app.running)
					handleKey(action, false, app);
			}
			else
			{
				// keyPressed ignores presses of the current repeatKey, so holding a key does not
				// re-enter this branch.
				app.heldKeys[slot] = (short) action;
				app.repeatKey = action;
				app.repeatTimer = Integer.MAX_VALUE;
				((GameMain) app).dispatcher.handleKey(mapped, true);
			}
	}

   // positions dataOffset on the entry for the given key inside the record store
   private static void openRecord(int key)
	{
	    try
	    {
	      dataFound = true;
	      // Keys are spread over records by key % 32 + 1, with the entry tag key / 32. For
	      // example, key 70 gives record 7 and tag 2.
	      dataIndex = (key % 32 + 1);
	      dataKey = ((byte)(key / 32));
	      dataStore = RecordStore.openRecordStore("DataStore", true);
	      dataOffset = 0;

	      if (dataStore.getNumRecords() < dataIndex) {
	        dataFound = false;
	        return;
	      }
	      dataBuffer = dataStore.getRecord(dataIndex);
	      int length;
	      if (dataBuffer == null)
	      {
	        dataFound = false;
	        return;
	      }
	      // Each entry is one tag byte, a two-byte big-endian length, then that many data bytes;
	      // the scan skips length + 3 bytes per entry until the tag matches.
	      while (dataOffset < dataBuffer.length)
	      {
	        if (dataBuffer[dataOffset] == dataKey) {
	          break;
	        }
	        length = (dataBuffer[(dataOffset + 1)] & 0xFF) << 8 |
	        	dataBuffer[(dataOffset + 2)] & 0xFF;

	        dataOffset += length + 3;
	      }
	      // Found only if the scan stopped inside the buffer; any exception, including a truncated
	      // header, counts as not found.
	      dataFound = (dataOffset < dataBuffer.length);
	    }
	    catch (Exception e) { dataFound = false; }
	}

  /**
   * Removes the clip from the mixer's player table, closes its player while ignoring errors, and
   * drops the reference; does nothing when there is no player.
   */
  private static void closePlayer(SoundData clip)
  {
		if (clip.player == null)
			return;
		acquireLock();
		removeTrack(clip, getMixer().firstChild);
		try
		{
			clip.player.close();
		}
		catch (Exception e)
		{
		}
		clip.player = null;
		lockDepth[threadSlot(Thread.currentThread())]--;
	}

 /**
  * Ignores its arguments and returns 240 by 320 with a third value of 24.
  */
 public static int[] getScreenSize(int width, int height)
	{
		return new int[] { 240, 320, 24 };
	}

	public static final boolean launchUrl(ShortString url)
	{
		// An empty string (first char 0) returns false without exiting.
		if (url.chars[0] == 0)
			return false;
		String address = toJavaString(url);
		GameMidlet target = midlet;
		boolean launched = false;
		ShortString property = toShortString("Browser-Launch-Enabled");
		StringHolder holder = new StringHolder();
		String	propertyName = toJavaString(property);
		ShortString value = holder.text;
		property = toShortString(getAppProperty2(propertyName));
		short[] chars = property.chars;
		copyString(chars, stringLength(property.chars), value);
		toJavaString(holder.text);
		try {
			// The URL is opened by exiting: exitApp passes exitUrl to platformRequest when
			// launchOnExit is set, so true means the app has ended.
			target.launchOnExit = true;
			target.exitUrl=address;
			exitApp(target);
			launched=true;
		} catch (Throwable e) {
		}
		return launched;
	}

	//layout management
	public final int getClipHeight()
	{
		return this.g.getClipHeight();
	}
	public final int getClipWidth()
	{
		return this.g.getClipWidth();
	}
	public final int getClipX()
	{
		return this.g.getClipX();
	}
	public final int getClipY()
	{
	    return this.g.getClipY();
	}
	public final void setClip(int x, int y, int width, int height)
	{
	    this.g.setClip(x, y, width, height);
	}

	//rendering
	public final void drawLine(int x1, int y1, int x2, int y2)
	{
	    this.g.drawLine(x1, y1, x2, y2);
	}

	public final void drawRect(int x, int y, int width, int height)
	{
	    // Takes outer width and height. Graphics.drawRect covers width+1 by height+1 pixels, so a
	    // 10 by 10 request draws exactly 10 by 10.
	    this.g.drawRect(x, y, width - 1, height - 1);
	}

	public final void fillRect(int x, int y, int width, int height)
	{
	    this.g.fillRect(x, y, width, height);
	}

	public final void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3)
	{
	    this.g.fillTriangle(x1, y1, x2, y2, x3, y3);
	}

	public final void drawImageRegion(Image image, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor)
	{
	    // The transform is carried in the upper 16 bits of the argument and shifted down before
	    // drawRegion.
	    this.g.drawRegion(image, x_src, y_src, width, height, transform >>> 16, x_dest, y_dest, anchor);
	}

	public final void setColor(int color)
	{
	    // Drops the alpha byte, because Graphics.setColor takes 0xRRGGBB.
	    this.g.setColor(color & 16777215);
	}
	public final int getColor()
	{
	    return this.g.getColor();
	}

	/**
	 * Sets the mixer's paused flag, which startPlayer checks before starting playback; pausing
	 * also stops the channel through releaseAll.
	 */
	public static void setPaused(boolean setRepaint)
	{
		getMixer().flagged = setRepaint;
		if (setRepaint) {
			releaseAll(getMixer());
		}
	}

	public static final void resetKeys(Application app) {

	    short[] held=app.heldKeys;
	    int i = 0;

	    // heldKeys needs at least 33 entries.
	    for (i=0; i<33; i++)
	      held[i] = 0;

		app.repeatKey =0;
	  }

	  public static void finish()
	  {
	    Application app = root.app;
	    if (!app.exiting)
	      app.exiting = true;
	    exitApp(midlet);
	  }

	public static SharedState getSharedState()
	{
		return ((GameMain) root.app).settings;
	}

	public static void copyShorts(short[] src, short[] dest, int length) {
		System.arraycopy(src, 0, dest, 0, length);
	}

	public static void requestPause(GameMidlet midlet)
	  {
	    long now = System.currentTimeMillis();

	    // A pausedAt of -1 means unset, so only the first request records the time.
	    if (midlet.pausedAt == -1L) {
	      midlet.pausedAt = now;
	    }
	    // A type-5 event is queued only when no pause, suspend, start or destroy is already in
	    // progress.
	    if ((!midlet.pausePending) && (!midlet.suspended) && (!midlet.startPending) && (!midlet.destroyed)) {
	      recordEvent((short)5, (short)0, (short)0, midlet);
	    }
	  }
	/**
	 * Destination comes first: copies source from offset into dest starting at 0.
	 */
	public static void copyBytes(byte[] dest, byte[] source, int offset, int length)
	  {
	    System.arraycopy(source, offset, dest, 0, length);
	  }

	public static GameMain getApp()
	{
		return (GameMain) root.app;
	}

	private static String getAppProperty2(String name)
	{
	    String result = null;

	    try {
	      result = midlet.getAppProperty(name);
	    }
	    catch (Exception e) {}
	    // A missing or failing property comes back as the string "NULL", never null.
	    if (result == null) {
	      result = "NULL";
	    }
	    return result;
	}

	public static int threadSlot(Thread thread)
	{
		// The midlet's own thread gets slot 1; every other thread shares slot 0.
		return thread == midlet.thread ? 1 : 0;
	}

	public static byte[] readResource(String name)
	{
		String str = "/" + name;
		// Uses System.out's class only to reach getResourceAsStream; the leading slash makes the
		// name absolute.
		InputStream in = System.out.getClass().getResourceAsStream(str);
		ByteList buffer = new ByteList();
		int i;
		try
		{
			// Bytes are read one at a time, and a read error ends the data early. The result is an
			// exact-size copy of what was read.
			i = in.read();
		} catch (IOException e) {
			i = -1;
		}
		while (i != -1) {
			byte j = (byte) i;
			int position = buffer.size;
			int needed = position + 1;
			int newLength = needed;
			int capacity;
			if (buffer.data == null)
				capacity = 0;
			else
				capacity = buffer.data.length;
			if (capacity < needed)
			{
				// Small shortfalls grow the buffer by increment, larger ones to exactly the needed
				// size. For example, capacity 0 with an increment of 16 grows to 16.
				if (needed - capacity < buffer.increment)
					newLength = capacity + buffer.increment;
				byte[] grown = new byte[newLength];
				for (int k = 0; k < buffer.size; k++)
					grown[k] = buffer.data[k];
				buffer.data = grown;
			}
			buffer.data[position] = j;
			buffer.size = needed;
			try {
				i = in.read();
			} catch (IOException e) {
				i = -1;
			}
		}
		try {
			in.close();
		} catch (IOException e) {
		}
		byte[] bytes = new byte[buffer.size];
		for (i = 0; i < buffer.size; i++)
			bytes[i] = buffer.data[i];
		return bytes;
	}

	public static void exitApp(GameMidlet midlet)
	{
		// Marks the midlet destroyed and stops audio before the optional platformRequest. Errors
		// from platformRequest are ignored, so notifyDestroyed is still called.
		midlet.destroyed = true;
		releaseAll(getMixer());
		System.gc();
		if (midlet.launchOnExit)
			try {
				midlet.platformRequest(midlet.exitUrl);
			} catch (Exception e) {
			}
		midlet.notifyDestroyed();
	}

	public static int[] getParams()
	{
	    return instance.screenParams;
	}
	/**
	 * Each lazy getter creates its object on the root context on first call and returns that same
	 * object afterwards.
	 */
	public static Tile getDevice()
	  {
	    if (root.device == null) {
	      root.device = new Tile(0);
	    }
	    return root.device;
	  }
	public static Tile getStateA()
	  {
	    PlatformContext context = root;
	    if (context.stateA == null) {
	      context.stateA = new Tile(5);
	    }
	    return context.stateA;
	  }
	public static Tile getKeyRemap()
	  {
	    PlatformContext context = root;
	    if (context.keyRemap == null) {
	      context.keyRemap = new Tile(4);
	    }
	    return context.keyRemap;
	  }
	public static TouchState getTouchState()
	  {
	    if (root.touch == null) {
	      root.touch = new TouchState();
	    }
	    return root.touch;
	  }
	public static void refresh()
	  {
	    instance.clearFrames = 1;
	    root.app.isDirty = true;
	  }
	public static Registry getRegistry()
	  {
	    PlatformContext context = root;
	    if (context.registry == null) {
	      context.registry = new Registry();
	    }
	    return context.registry;
	  }
	public static DisplayList getDisplayList()
	  {
	    PlatformContext context = root;
	    if (context.displayList == null) {
	      context.displayList = new DisplayList();
	    }
	    return context.displayList;
	  }
	/**
	 * Copies into a fresh array of length + 1 and stops after a terminator. The last slot is
	 * always set to 0, e.g. length 3 gives a 4-element array.
	 */
	public static final void copyString(short[] newStr, int length, ShortString dest)
	{
	    // Copying an array onto itself is a no-op.
	    if (dest.chars == newStr) {
	      return;
	    }
	    dest.chars = null;
	    dest.chars = new short[length + 1];
	    short[] arrayOfShort = dest.chars;
	    for (int i = 0; i < length; i++)
	    {
	      arrayOfShort[i] = newStr[i];
	      if (newStr[i] == 0) {
	        break;
	      }
	    }
	    dest.chars[(dest.chars.length - 1)] = 0;
	}

  public static final void setKeyMapping(int source, int target, Application keys)
  {
	// Clears all held keys first, so no key stays recorded under its old mapping.
	resetKeys(keys);
    keys.keyMap[source] = (short)target;
  }

  public static final void keyPressed(int keyCode)
  {
    int action = mapKeyCode(keyCode);
    // Presses of the key currently being repeated are ignored.
    if (keys.repeatKey != action) {
      handleKey(action, false, keys);
    }
  }

  public static final void keyReleased(int keyCode)
  {
    handleKey(mapKeyCode(keyCode), true, keys);
  }

	// simple two-thread lock: slot 1 is the game thread, slot 0 any other thread
	public static void acquireLock()
	{
	    // Peterson-style lock. A thread marks its own slot held, gives the turn to the other slot,
	    // then sleeps in 10 ms steps while the other slot holds the lock and has the turn.
	    // Re-entry only raises the count; callers release by decrementing lockDepth.
	    Thread thread = Thread.currentThread();
	    int i = threadSlot(thread);
	    if (lockDepth[i] <= 0)
	    {
	      int k = thread == midlet.thread ? 0 : 1;
	      lockDepth[i] = 1;
	      lockTurn = k;
	      while ((lockDepth[k] > 0) && (lockTurn != i))
	      {
	        try
	        {
	          Thread.sleep(10L);
	        }
	        catch (InterruptedException e) {}
	      }
	    }
	      else
	      lockDepth[i] += 1;
  }

	/**
	 * Reports, under the lock, whether the type-2 ancestor's current clip player is STARTED; no
	 * clip or no player gives false.
	 */
	public static boolean isPlaying(AudioNode channel) {
		while (channel.type != 2) channel = channel.parent;
		SoundData clip = channel.current;
		boolean playing;
		if ((clip != null) && (clip.player != null)) {
			acquireLock();
			playing = (clip != null) && (getPlayerState(clip) == Player.STARTED);
			lockDepth[threadSlot(Thread.currentThread())]--;
		} else {
			playing = false;
		}
		return playing;
	}

	private static int getPlayerState(SoundData clip) {
		acquireLock();
		// Stays 0, the value of Player.CLOSED, when the clip has no player.
		int state = 0;
		if (clip.player != null)
			state = clip.player.getState();
		lockDepth[threadSlot(Thread.currentThread())]--;
		return state;
	}

	public static void setLooping(boolean loop, AudioNode channel) {
		while (channel.type != 2) {
			channel = channel.parent;
		}
		acquireLock();
		// Stores the loop flag on the channel, so attachTrack can apply it to a new player; loop
		// count -1 repeats forever and 1 plays once.
		channel.flagged = loop;
		if ((channel.current != null) && (channel.current.player != null)) {
			try {
				Player player = channel.current.player;
				player.setLoopCount(loop ? -1 : 1);
			} catch (Exception e) {
			}
		}
		lockDepth[threadSlot(Thread.currentThread())]--;
	}

	/**
	 * Frees the clip's table slot and deallocates the player without closing it; errors are
	 * ignored.
	 */
	private static void releasePlayer(SoundData clip) {
		acquireLock();
		try {
			removeTrack(clip, getMixer().firstChild);
			clip.player.deallocate();
		} catch (Throwable e) {
		}
		lockDepth[threadSlot(Thread.currentThread())]--;
	}

	/**
	 * Replaces the channel's track. A playing clip is stopped; a clip that is not playing is
	 * stopped only if it is marked active and the app is not paused. The old player is closed,
	 * depth is reset, and the new track's first clip gets a player and the channel's loop setting.
	 */
	public static void attachTrack(SoundData track, AudioNode channel) {
		while (channel.type != 2) channel = channel.parent;
		acquireLock();
		if (channel.current != null) {
			if (!isPlaying(channel)) {
				acquireLock();
				boolean active = channel.active;
				lockDepth[threadSlot(Thread.currentThread())]--;
				if (active && !root.app.paused)
					stopTrack(channel);
			} else {
				stopTrack(channel);
			}
			if (channel.current.player != null) closePlayer(channel.current);
		}
		channel.track = track;
		channel.depth = 0;
		if (channel.track != null) {
			SoundData head = track.clip;
			channel.current = head;
			if (head.player == null) createPlayer(head);
			setLooping(channel.flagged, channel);
		} else {
			channel.current = null;
		}
		lockDepth[threadSlot(Thread.currentThread())]--;
	}

	private static void removeTrack(SoundData clip, AudioNode table) {
		acquireLock();
		// Scans all maxPlayers slots and clears only the first slot holding this clip.
		for (int i = 0; i < maxPlayers; i++) {
			if (table.players[i] != clip) {
				continue;
			}
			table.players[i] = null;
			break;
		}
		lockDepth[threadSlot(Thread.currentThread())]--;
	}

	/**
	 * Stops a started player and sets active, so the channel records that it was stopped while
	 * playing, then releases and closes the player. The two nested acquires are each matched by
	 * one decrement.
	 */
	public static void stopTrack(AudioNode channel) {
		while (channel.type != 2)
			channel = channel.parent;
		SoundData clip = channel.current;
		if ((clip != null) && (clip.player != null)) {
			acquireLock();
			clip.mimeType.equals("audio/x-wav");
			clip.mimeType.equals("audio/midi");
			clip.mimeType.equals("audio/amr");
			final AudioNode localCh = channel;
			acquireLock();
			try {
				if (isPlaying(localCh)) {
					localCh.current.player.stop();
					localCh.active = true;
				}
			} catch (Throwable e) {
			}
			lockDepth[threadSlot(Thread.currentThread())]--;
			releasePlayer(clip);
			closePlayer(clip);
			lockDepth[threadSlot(Thread.currentThread())]--;
		}
	}

	/**
	 * Runs once, stopping the channel that is the parent of the mixer's first child.
	 */
	private static void releaseAll(AudioNode mixer) {
		acquireLock();
		for (int i = 0; i <= 0; i++)
			stopTrack(mixer.children[0].parent);
		lockDepth[threadSlot(Thread.currentThread())]--;
	}

	/**
	 * Builds a player from the clip's bytes and mime type and realizes it. On any failure the
	 * partial player is closed and cleared, and false is returned.
	 */
	private static boolean createPlayer(SoundData clip) {
		acquireLock();
		try {
			clip.player = Manager.createPlayer(new ByteArrayInputStream(clip.payload.bytes), clip.mimeType);
			clip.player.realize();
		} catch (Throwable e) {

			if (clip.player != null)
				clip.player.close();
			clip.player = null;
		}
		lockDepth[threadSlot(Thread.currentThread())]--;
		return clip.player != null;
	}

	public static AudioNode getMixer()
	  {
	    if (root.mixer == null) {
	      root.mixer = new AudioNode(1);
	    }
	    return root.mixer;
	  }

	private static void setVolume(short volume, AudioNode node)
	{
		// Clamps to 0 to 255, e.g. 20 - 51 = -31 becomes 0.
		if (volume > 255)
			volume = 255;
		if (volume < 0)
			volume = 0;
		node.volume = volume;
	}

	public static final short getParentVolume(AudioNode node)
	{
		AudioNode parent = node.parent;
		acquireLock();
		short volume = parent.volume;
		lockDepth[threadSlot(Thread.currentThread())]--;
		return volume;
	}

	public static final AudioNode getChild(AudioNode node)
	{
		return node.children[0];
	}

public static ShortString wrapString(short[] chars)
{
  return new ShortString(chars);
}
public static short[] getChars(ShortString key)
{
  return key.chars;
}
/**
 * Counts up to the first 0, so the array must contain a terminator.
 */
public static int stringLength(short[] chars)
{
  int i = 0;
  while (chars[i] != 0)
    i++;
  return i;
}

/**
 * Converts each char to a short and appends a 0 terminator, e.g. "ab" gives {97, 98, 0}.
 */
public static ShortString toShortString(String text)
{
  char[] textChars = text.toCharArray();
  short[] chars = new short[textChars.length + 1];
  for (int i = 0; i < textChars.length; i++) {
    chars[i] = (short)textChars[i];
  }
  chars[(chars.length - 1)] = 0;
  return new ShortString(chars);
}

public static short readShort(byte[] bytes, int offset)
{
  // Big-endian: bytes 0x01, 0x02 give 258, and the signed result turns 0xFF, 0xFF into -1.
  return (short) ((bytes[offset] & 0xFF) << 8 | bytes[offset + 1] & 0xFF);
}

public static final int getHeight(int[] params)
{
  return params[1];
}

public static final int getWidth(int[] params)
{
  return params[0];
}

public static int shiftToFixed(int i)
{
  // Converts an integer to 16.16 fixed point, e.g. 3 becomes 196608.
  return i << 16;
}

public static long now()
{
  return System.currentTimeMillis();
}

	public static String toJavaString(ShortString ch)
	{
	    // Stops at the first zero; any chars after it are dropped.
	    int i = stringLength(ch.chars);
	    int j = 0;
	    char[] chars = new char[i];
	    for (int k = 0; k < i; k++)
	    {
	      chars[k] = ((char)ch.chars[j++]);
	    }
	    return new String(chars);
	}
public static String readProperty(String value)
  {
     new StringHolder();
     return getAppProperty2(value);
  }

/**
 * Binary search for key over unsigned 16-bit values of a sorted table from low to high inclusive;
 * returns its index or notFound. For example, table {2,5,9} with key 9: mid 1 holds 5, low becomes
 * 2, and mid 2 matches.
 */
public static final int findIndex(short[] table, int key, int low, int high, int notFound, SharedState unused)
{
  while (low <= high)
  {
    int mid = low + high >> 1;
    int value = table[mid] & 0xFFFF;
    if (key == value)
      return mid;
    if (key < value)
    {
      high = mid - 1;
      return findIndex(table, key, low, high, notFound, unused); } else
      low = mid + 1;
  }
  return notFound;
}

/**
 * Looks up entry 2 through openRecord, i.e. record 3 and tag 0. Copies the stored data, truncated
 * to dest's length, and returns the copied length, or -1 when the entry is not found or any error
 * occurs.
 */
public static final int readRecord(int key, byte[] dest) {
	    int length = -1;
	    try {
	      openRecord(2);
	      if (dataFound)
	      {
	        length = (dataBuffer[(dataOffset + 1)] & 0xFF) << 8 |
	        	dataBuffer[(dataOffset + 2)] & 0xFF;

	        if (dest.length < length) {
	          length = dest.length;
	        }
	        System.arraycopy(dataBuffer, dataOffset + 3, dest, 0, length);
	      }

	      dataStore.closeRecordStore();
	    }
	    catch (Exception e) {}
	    return length;
	  }

	/**
	 * Returns the stored length of the same entry readRecord reads, without copying it; -1 when it
	 * is not found or on error.
	 */
	public static int readRecordValue(int key, Tile module)
	{
	    while (module.kind == 5) {
	      module = module.next;
	    }
	    int length = -1;
	    try
	    {
	      openRecord(2);
	      if (dataFound)
	      {
	        length = (dataBuffer[(dataOffset + 1)] & 0xFF) << 8 |
	          dataBuffer[(dataOffset + 2)] & 0xFF;
	      }
	      dataStore.closeRecordStore();
	    }
	    catch (Exception e) {}
	    return length;
	}

	public static int keyCodeFor(int action)
	{
		// The reverse of the digit, #, * and code-8 mappings, e.g. action 22 gives KEY_NUM5; other
		// actions give 0.
		if ((action >= 17) && (action <= 26))
			return action - 17 + Canvas.KEY_NUM0;
		switch (action) {
		case 10:
			return 8;
		case 15:
			return Canvas.KEY_POUND;
		case 16:
			return Canvas.KEY_STAR;
		}
		return 0;
	}

	/**
	 * Performs the same translation as the end of mapKeyCode, without its list of specific codes
	 * checked first.
	 */
	public static int keyToAction(int keyCode)
	{
		if ((keyCode >= Canvas.KEY_NUM0) && (keyCode <= Canvas.KEY_NUM9))
			return keyCode - Canvas.KEY_NUM0 + 17;
		switch (keyCode) {
		case 0:
			return 0;
		case Canvas.KEY_POUND:
			return 15;
		case Canvas.KEY_STAR:
			return 16;
		}
		int action = 0;
		if ((keyCode >= Canvas.KEY_NUM0) && (keyCode <= Canvas.KEY_NUM9))
			action = keyCode - Canvas.KEY_NUM0 + 17;
		else
			switch (keyCode) {
			case 8:
				action = 10;
				break;
			case Canvas.KEY_POUND:
				action = 15;
				break;
			case Canvas.KEY_STAR:
				action = 16;
				break;
			}
		if (action != 0)
			return action;
		try {
			int gameAction = canvas.getGameAction(keyCode);
			switch (gameAction) {
			case Canvas.UP:
				return 1;
			case Canvas.RIGHT:
				return 4;
			case Canvas.DOWN:
				return 2;
			case Canvas.LEFT:
				return 3;
			case Canvas.FIRE:
				return 7;
			}
			return 0;
		} catch (Exception e) {
			return 0;
		}
	}

}
