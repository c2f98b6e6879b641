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
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public final class MediaEngine
{
    public int clearFrames;
    public short[] clearRect;
    private int[] screenParams;
    public Graphics g;

    public static boolean enabled = true;
    public static GameContext root;
    public static Object lock = new Object();
    public static GameMidlet gameState;
    public static GameState keys;
    public static GameCanvas canvas;
    private static volatile int signalOwner = 1;
    public static int[] signalCount = new int[2];
    public static long tickInterval = 25L;
    public static int timeout = 2000;
    public static MediaEngine instance;
    public static short maxPlayers;

    private static RecordStore dataStore;
    private static byte[] dataBuffer;
    private static int dataOffset;
    private static int dataIndex;
    private static int dataKey;
    private static boolean dataFound;

    static
    {
		short[] blank = new short[] { -1, 0 };
		short[] blank3 = new short[] { -1, -1, -1, -1 };
		maxPlayers = (short) Math.max(Math.max(Math.max(16, 1), 1), 1);
		short[] stackTemplate = new short[] { -1, -1, -1, -1 };
		dataStore = null;
		dataBuffer = null;
		dataOffset = -1;
		dataIndex = -1;
		dataKey = -1;
		dataFound = false;
		short[] unusedTemplate = new short[] { -1, -1, 3, -1, -1, -1, -1 };
		short[] blank2 = new short[] { -1, 0 };
    }

    public MediaEngine(int[] paramArrayOfInt)
    {
        this.screenParams = new int[] {paramArrayOfInt[0], paramArrayOfInt[1], paramArrayOfInt[2]};
        this.clearRect = new short[] {(short)0, (short)0, (short)paramArrayOfInt[0], (short)paramArrayOfInt[1]};
		Graphics3D.getInstance();
    }

	public static void startPlayer(Node paramNode)
	{
		while (paramNode.type != 2)
			paramNode = paramNode.parent;
		if (paramNode.track != null)
			attachTrack(paramNode.track, paramNode);
		SoundData localt = paramNode.current;
		if ((getPlayerState(localt) == 200) && ((localt.player != null) || (createPlayer(localt))))
		{
			Node sequencer = getSequencer();
			boolean allowFreeSlot = true;
			boolean done = false;
			while (!done)
			{
				acquireLock();
				attempt:
				{
					try
					{
						if (localt.player.getState() != 300)
						{
							Node localObject = sequencer.firstChild;
							String str = localt.mimeType;
							int oldestIndex = Integer.MAX_VALUE;
							int oldestSlot = -1;
							boolean full = false;
							SoundData[] arrayOft = localObject.clusters;
							int oldestSameIndex = Integer.MAX_VALUE;
							int oldestSameSlot = -1;
							short s = 0;
							acquireLock();
							int slot;
							search:
							{
								for (int i6 = 0; i6 < maxPlayers; i6++)
								{
									if (arrayOft[i6] == null)
									{
										// a free slot is taken right away unless the type limit is reached
										if (allowFreeSlot && !full)
										{
											signalCount[threadSlot(Thread.currentThread())]--;
											slot = i6;
											break search;
										}
									}
									else if (arrayOft[i6].mimeType == str)
										s++;
									if (str.equals("audio/midi"))
									{
										if (s == 16)
											full = true;
									}
									else if (str.equals("audio/x-wav"))
									{
										if (s == 1)
											full = true;
									}
									else if ((str.equals("audio/amr")) && (s == 1))
										full = true;
									if ((arrayOft[i6] != null) && (arrayOft[i6].mimeType == str) && (localObject.indexes[i6] < oldestSameIndex))
									{
										oldestSameIndex = localObject.indexes[i6];
										oldestSameSlot = i6;
									}
									if ((localObject.indexes[i6] < oldestIndex) && !full && (arrayOft[i6] != null))
									{
										oldestIndex = localObject.indexes[i6];
										oldestSlot = i6;
									}
								}
								if (full)
									oldestSlot = oldestSameSlot;
								if (oldestSlot != -1)
								{
									SoundData victim = arrayOft[oldestSlot];
									for (int k2 = 0; k2 <= 0; k2++)
									{
										if (getSequencer().children[k2].parent.track.head == victim)
										{
											releasePlayer(victim);
											break;
										}
										closePlayer(victim);
										break;
									}
								}
								signalCount[threadSlot(Thread.currentThread())]--;
								slot = oldestSlot;
							}
							if (slot != -1)
							{
								localt.player.prefetch();
								Node target = sequencer.firstChild;
								acquireLock();
								target.clusters[slot] = localt;
								target.indexes[slot] = target.depth++;
								signalCount[threadSlot(Thread.currentThread())]--;
								break attempt;
							}
						}
						done = true;
					}
					catch (Throwable localThrowable2)
					{
						allowFreeSlot = false;
					}
				}
				signalCount[threadSlot(Thread.currentThread())]--;
			}
		}
		acquireLock();
		try
		{
			if (getPlayerState(localt) == 300)
			{
				getSequencer();
				if (!getSequencer().flagged)
				{
					if (paramNode.active)
						paramNode.active = false;
					localt.player.start();
				}
			}
		}
		catch (Throwable localThrowable1)
		{
			if (paramNode.depth < 20)
			{
				paramNode.depth += 1;
				startPlayer(paramNode);
			}
		}
		signalCount[threadSlot(Thread.currentThread())]--;
	}

	public static void recordEvent(short paramShort1, short paramShort2, short paramShort3, GameMidlet paramt)
	{
		if (((paramt.repaintRequested) || (paramt.suspended)) && (paramShort1 != 6))
			return;
		switch (paramShort1)
		{
		case 5:
			paramt.repaintRequested = true;
			getSequencer();
			paramt.needsRepaint = getSequencer().flagged;
			getSequencer();
			getSequencer();
			setPaused(true);
			Extra localObject = getPool().extra;
			if (localObject.flag)
			{
				Display.getDisplay(root.midlet).vibrate(0);
				System.currentTimeMillis();
			}
			synchronized (paramt.history)
			{
				paramt.queued = 0;
			}
			break;
		case 6:
			getSequencer();
			getSequencer();
			setPaused(false);
			break;
		}
		boolean bool = true;
		synchronized (paramt.history)
		{
			switch (paramShort1)
			{
			case 1:
			case 9:
				if (paramt.queued >= 5)
					bool = false;
				break;
			case 5:
			case 6:
				if (paramt.queued >= 8)
					bool = false;
				break;
			default:
				if (paramt.queued >= 6)
					bool = false;
				break;
			}
			if (bool)
			{
				// event code in the top 16 bits, the two arguments below it
				paramt.history[(paramt.queued++)] = ((long) paramShort1 << 48 | (long) paramShort2 << 32
						& 0xFFFF00000000L | (long) paramShort3 << 16 & 0xFFFF0000L);
			}
		}
	}

	private static int mapKeyCode(int paramInt)
	{
		if (paramInt == -9996)
			return 1;
		if (paramInt == -9997)
			return 2;
		if (paramInt == -9998)
			return 3;
		if (paramInt == -9999)
			return 4;
		if (paramInt == -7)
			return 13;
		if (paramInt == 99999)
			return 10;
		if (paramInt == 42)
			return 16;
		if (paramInt == 35)
			return 15;
		if (paramInt == 9999)
			return 7;
		if (paramInt == 99998)
			return 13;
		if (paramInt == -6)
			return 14;
		if (paramInt == -10)
			return 0;
		if (paramInt == 99999)
			return 0;
		if (paramInt == 99999)
			return 0;
		if (paramInt == 99999)
			return 0;
		if (paramInt == 99999)
			return 0;
		if (paramInt == 99999)
			return 0;
		if ((paramInt >= 48) && (paramInt <= 57))
			return paramInt - 48 + 17;
		switch (paramInt)
		{
		case 0:
			return 0;
		case 35:
			return 15;
		case 42:
			return 16;
		}
		int i = 0;
		if ((paramInt >= 48) && (paramInt <= 57))
			i = paramInt - 48 + 17;
		else
			switch (paramInt)
			{
			case 8:
				i = 10;
				break;
			case 35:
				i = 15;
				break;
			case 42:
				i = 16;
				break;
			}
		if (i != 0)
			return i;
		try
		{
			int j = ((Canvas) canvas).getGameAction(paramInt);
			switch (j)
			{
			case 1:
				return 1;
			case 5:
				return 4;
			case 6:
				return 2;
			case 2:
				return 3;
			case 8:
				return 7;
			}
			return 0;
		}
		catch (Exception localException)
		{
		}
		return 0;
	}

	public static final void handleKey(int paramInt, boolean paramBoolean, GameState paramt)
	{
		switch (paramInt)
		{
		case 0:
			return;
		case 11:
			if (!paramBoolean)
			{
				Node localCh2 = root.sound;
				setVolume((short) (localCh2.volume + 51), localCh2);
			}
			return;
		case 12:
			if (!paramBoolean)
			{
				Node localCh2 = root.sound;
				setVolume((short) (localCh2.volume - 51), localCh2);
			}
			return;
		}
		int i = paramInt;
		if (paramt.slotA[paramInt] != 0)
			i = paramt.slotA[paramInt];
		int j = i;
		short s2 = paramt.slotA[i];
		short s1 = paramt.slotB[s2];
		if (paramBoolean)
		{
			if (s1 == paramInt)
			{
				paramt.slotB[s2] = 0;
				if (paramt.score == paramInt)
					paramt.score = 0;
				((GameMain) paramt).resources.handleKey(j, false);
				return;
			}
			if (paramt.running)
				handleKey(s1, true, paramt);
		}
		else
			if (s1 != 0)
			{
				if (s2 != 0)
				{
					short s3 = s1;
					if (paramt.slotA[s1] != 0)
						s3 = paramt.slotA[s1];
					if (s3 == j)
					{
						return;
					}
				}
				handleKey(s1, true, paramt);
				if (!paramt.running)
					handleKey(paramInt, false, paramt);
			}
			else
			{
				paramt.slotB[s2] = (short) paramInt;
				paramt.score = paramInt;
				paramt.timerValue = Integer.MAX_VALUE;
				((GameMain) paramt).resources.handleKey(i, true);
			}
	}

   // positions dataOffset on the entry for the given key inside the record store
   private static void openRecord(int paramInt)
	{
	    try
	    {
	      dataFound = true;
	      dataIndex = (paramInt % 32 + 1);
	      dataKey = ((byte)(paramInt / 32));
	      dataStore = RecordStore.openRecordStore("DataStore", true);
	      dataOffset = 0;

	      if (dataStore.getNumRecords() < dataIndex) {
	        dataFound = false;
	        return;
	      }
	      dataBuffer = dataStore.getRecord(dataIndex);
	      int i;
	      if (dataBuffer == null)
	      {
	        dataFound = false;
	        return;
	      }
	      while (dataOffset < dataBuffer.length)
	      {
	        if (dataBuffer[dataOffset] == dataKey) {
	          break;
	        }
	        i = (dataBuffer[(dataOffset + 1)] & 0xFF) << 8 |
	        	dataBuffer[(dataOffset + 2)] & 0xFF;

	        dataOffset += i + 3;
	      }
	      dataFound = (dataOffset < dataBuffer.length);
	    }
	    catch (Exception localException) { dataFound = false; }
	}

  private static void closePlayer(SoundData paramt)
  {
		if (paramt.player == null)
			return;
		acquireLock();
		removeTrack(paramt, getSequencer().firstChild);
		try
		{
			paramt.player.close();
		}
		catch (Exception localException)
		{
		}
		paramt.player = null;
		signalCount[threadSlot(Thread.currentThread())]--;
	}

 public static int[] getScreenSize(int paramInt1, int paramInt2)
	{
		return new int[] { 240, 320, 24 };
	}

	public static final boolean launchUrl(ShortKey paramch)
	{
		if (paramch.values[0] == 0)
			return false;
		String str = toJavaString(paramch);
		GameMidlet localt = gameState;
		boolean k = false;
		ShortKey localch = toShortString("Browser-Launch-Enabled");
		Holder localas = new Holder();
		String	str1 = toJavaString(localch);
		ShortKey localch1 = localas.ids;
		localch = toShortString(getAppProperty2(str1));
		short[] arrayOfShort = localch.values;
		copyString(arrayOfShort, stringLength(localch.values), localch1);
		toJavaString(localas.ids);
		try {
			localt.visible = true;
			localt.title=str;
			exitApp(localt);
			k=true;
		} catch (Throwable localThrowable) {
		}
		return k;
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

	public final void drawImageRegion(Image paramb, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor)
	{
	    this.g.drawRegion(paramb, x_src, y_src, width, height, transform >>> 16, x_dest, y_dest, anchor);
	}

	public final void setColor(int color)
	{
	    this.g.setColor(color & 16777215);
	}
	public final int getColor()
	{
	    return this.g.getColor();
	}

	public static void setPaused(boolean setRepaint)
	{
		getSequencer().flagged = setRepaint;
		if (setRepaint) {
			releaseAll(getSequencer());
		}
	}

	public static final void resetKeys(GameState paramt) {

	    short[] slotB=paramt.slotB;
	    int i = 0;

	    for (i=0; i<33; i++)
	      slotB[i] = 0;

		paramt.score =0;
	  }

	  public static void finish()
	  {
	    GameState localt2 = root.state;
	    if (!localt2.exiting)
	      localt2.exiting = true;
	    exitApp(gameState);
	  }

	public static SharedState getDisplayModel()
	{
		return ((GameMain) root.state).settings;
	}

	public static void copyShorts(short[] paramArrayOfShort1, short[] paramArrayOfShort2, int paramInt) {
		System.arraycopy(paramArrayOfShort1, 0, paramArrayOfShort2, 0, paramInt);
	}

	public static void markStart(GameMidlet localt)
	  {
	    long l = System.currentTimeMillis();

	    if (localt.exitTime == -1L) {
	      localt.exitTime = l;
	    }
	    if ((!localt.repaintRequested) && (!localt.suspended) && (!localt.started) && (!localt.destroyed)) {
	      recordEvent((short)5, (short)0, (short)0, localt);
	    }
	  }
	public static void copyBytes(byte[] dest, byte[] source, int offset, int length)
	  {
	    System.arraycopy(source, offset, dest, 0, length);
	  }

	public static GameMain getKeyHandler()
	{
		return (GameMain) root.state;
	}

	private static String getAppProperty2(String str)
	{
	    String result = null;

	    try {
	      result = ((MIDlet)gameState).getAppProperty(str);
	    }
	    catch (Exception localException) {}
	    if (result == null) {
	      result = "NULL";
	    }
	    return result;
	}

	public static int threadSlot(Thread thread)
	{
		return thread == gameState.thread ? 1 : 0;
	}

	public static byte[] readResource(String paramString)
	{
		String str = "/" + paramString;
		InputStream localInputStream = System.out.getClass().getResourceAsStream(str);
		ByteList localae = new ByteList();
		int i;
		try
		{
			i = localInputStream.read();
		} catch (IOException localIOException1) {
			i = -1;
		}
		while (i != -1) {
			byte j = (byte) i;
			int position = localae.size;
			int needed = position + 1;
			int newLength = needed;
			int capacity;
			if (localae.data == null)
				capacity = 0;
			else
				capacity = localae.data.length;
			if (capacity < needed)
			{
				if (needed - capacity < localae.increment)
					newLength = capacity + localae.increment;
				byte[] grown = new byte[newLength];
				for (int k = 0; k < localae.size; k++)
					grown[k] = localae.data[k];
				localae.data = grown;
			}
			localae.data[position] = j;
			localae.size = needed;
			try {
				i = localInputStream.read();
			} catch (IOException localIOException2) {
				i = -1;
			}
		}
		try {
			localInputStream.close();
		} catch (IOException localIOException3) {
		}
		byte[] arrayOfByte = new byte[localae.size];
		for (i = 0; i < localae.size; i++)
			arrayOfByte[i] = localae.data[i];
		return arrayOfByte;
	}

	public static void exitApp(GameMidlet paramt)
	{
		paramt.destroyed = true;
		releaseAll(getSequencer());
		System.gc();
		if (paramt.visible)
			try {
				((MIDlet) paramt).platformRequest(paramt.title);
			} catch (Exception localException) {
			}
		((MIDlet) paramt).notifyDestroyed();
	}

	public static int[] getParams()
	{
	    return instance.screenParams;
	}
	public static Tile getPool()
	  {
	    if (root.stateC == null) {
	      root.stateC = new Tile(0);
	    }
	    return root.stateC;
	  }
	public static Tile getStateA()
	  {
	    GameContext context = root;
	    if (context.stateA == null) {
	      context.stateA = new Tile(5);
	    }
	    return context.stateA;
	  }
	public static Tile getStateB()
	  {
	    GameContext context = root;
	    if (context.stateB == null) {
	      context.stateB = new Tile(4);
	    }
	    return context.stateB;
	  }
	public static TouchState getAudioManager()
	  {
	    if (root.input == null) {
	      root.input = new TouchState();
	    }
	    return root.input;
	  }
	public static void refresh()
	  {
	    instance.clearFrames = 1;
	    root.state.isDirty = true;
	  }
	public static Registry getRegistry()
	  {
	    GameContext context = root;
	    if (context.registry == null) {
	      context.registry = new Registry();
	    }
	    return context.registry;
	  }
	public static DisplayList getDisplayList()
	  {
	    GameContext context = root;
	    if (context.displayList == null) {
	      context.displayList = new DisplayList();
	    }
	    return context.displayList;
	  }
	public static final void copyString(short[] newStr, int length, ShortKey dest)
	{
	    if (dest.values == newStr) {
	      return;
	    }
	    dest.values = null;
	    dest.values = new short[length + 1];
	    short[] arrayOfShort = dest.values;
	    for (int i = 0; i < length; i++)
	    {
	      arrayOfShort[i] = newStr[i];
	      if (newStr[i] == 0) {
	        break;
	      }
	    }
	    dest.values[(dest.values.length - 1)] = 0;
	}

  public static final void setKeyMapping(int source, int target, GameState keys)
  {
	resetKeys(keys);
    keys.slotA[source] = (short)target;
  }

  public static final void keyPressed(int keyCode)
  {
    int action = mapKeyCode(keyCode);
    if (keys.score != action) {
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
	    Thread localThread = Thread.currentThread();
	    int i = threadSlot(localThread);
	    if (signalCount[i] <= 0)
	    {
	      int k = localThread == gameState.thread ? 0 : 1;
	      signalCount[i] = 1;
	      signalOwner = k;
	      while ((signalCount[k] > 0) && (signalOwner != i))
	      {
	        try
	        {
	          Thread.sleep(10L);
	        }
	        catch (InterruptedException localInterruptedException) {}
	      }
	    }
	      else
	      signalCount[i] += 1;
  }

	public static boolean isPlaying(Node paramNode) {
		while (paramNode.type != 2) paramNode = paramNode.parent;
		SoundData localt = paramNode.current;
		boolean bool;
		if ((localt != null) && (localt.player != null)) {
			acquireLock();
			bool = (localt != null) && (getPlayerState(localt) == 400);
			signalCount[threadSlot(Thread.currentThread())]--;
		} else {
			bool = false;
		}
		return bool;
	}

	private static int getPlayerState(SoundData paramt) {
		acquireLock();
		int state = 0;
		if (paramt.player != null)
			state = paramt.player.getState();
		signalCount[threadSlot(Thread.currentThread())]--;
		return state;
	}

	public static void setLooping(boolean paramBoolean, Node paramNode) {
		while (paramNode.type != 2) {
			paramNode = paramNode.parent;
		}
		acquireLock();
		paramNode.flagged = paramBoolean;
		if ((paramNode.current != null) && (paramNode.current.player != null)) {
			try {
				Player player = paramNode.current.player;
				player.setLoopCount(paramBoolean ? -1 : 1);
			} catch (Exception localException) {
			}
		}
		signalCount[threadSlot(Thread.currentThread())]--;
	}

	private static void releasePlayer(SoundData paramSoundData) {
		acquireLock();
		try {
			removeTrack(paramSoundData, getSequencer().firstChild);
			paramSoundData.player.deallocate();
		} catch (Throwable localThrowable) {
		}
		signalCount[threadSlot(Thread.currentThread())]--;
	}

	public static void attachTrack(SoundData paramt, Node paramNode) {
		while (paramNode.type != 2) paramNode = paramNode.parent;
		acquireLock();
		if (paramNode.current != null) {
			if (!isPlaying(paramNode)) {
				acquireLock();
				boolean active = paramNode.active;
				signalCount[threadSlot(Thread.currentThread())]--;
				if (active && !root.state.paused)
					stopTrack(paramNode);
			} else {
				stopTrack(paramNode);
			}
			if (paramNode.current.player != null) closePlayer(paramNode.current);
		}
		paramNode.track = paramt;
		paramNode.depth = 0;
		if (paramNode.track != null) {
			SoundData head = paramt.head;
			paramNode.current = head;
			if (head.player == null) createPlayer(head);
			setLooping(paramNode.flagged, paramNode);
		} else {
			paramNode.current = null;
		}
		signalCount[threadSlot(Thread.currentThread())]--;
	}

	private static void removeTrack(SoundData paramt, Node paramNode) {
		acquireLock();
		for (int i = 0; i < maxPlayers; i++) {
			if (paramNode.clusters[i] != paramt) {
				continue;
			}
			paramNode.clusters[i] = null;
			break;
		}
		signalCount[threadSlot(Thread.currentThread())]--;
	}

	public static void stopTrack(Node paramNode) {
		while (paramNode.type != 2)
			paramNode = paramNode.parent;
		SoundData localt = paramNode.current;
		if ((localt != null) && (localt.player != null)) {
			acquireLock();
			localt.mimeType.equals("audio/x-wav");
			localt.mimeType.equals("audio/midi");
			localt.mimeType.equals("audio/amr");
			final Node localCh = paramNode;
			acquireLock();
			try {
				if (isPlaying(localCh)) {
					localCh.current.player.stop();
					localCh.active = true;
				}
			} catch (Throwable localThrowable) {
			}
			signalCount[threadSlot(Thread.currentThread())]--;
			releasePlayer(localt);
			closePlayer(localt);
			signalCount[threadSlot(Thread.currentThread())]--;
		}
	}

	private static void releaseAll(Node paramNode) {
		acquireLock();
		for (int i = 0; i <= 0; i++)
			stopTrack(paramNode.children[0].parent);
		signalCount[threadSlot(Thread.currentThread())]--;
	}

	private static boolean createPlayer(SoundData paramt) {
		acquireLock();
		try {
			paramt.player = Manager.createPlayer(new ByteArrayInputStream(paramt.next.bytes), paramt.mimeType);
			paramt.player.realize();
		} catch (Throwable localThrowable) {

			if (paramt.player != null)
				paramt.player.close();
			paramt.player = null;
		}
		signalCount[threadSlot(Thread.currentThread())]--;
		return paramt.player != null;
	}

	public static Node getSequencer()
	  {
	    if (root.sound == null) {
	      root.sound = new Node(1);
	    }
	    return root.sound;
	  }

	private static void setVolume(short volume, Node node)
	{
		if (volume > 255)
			volume = 255;
		if (volume < 0)
			volume = 0;
		node.volume = volume;
	}

	public static final short getParentVolume(Node node)
	{
		Node parent = node.parent;
		acquireLock();
		short volume = parent.volume;
		signalCount[threadSlot(Thread.currentThread())]--;
		return volume;
	}

	public static final Node getChild(Node node)
	{
		return node.children[0];
	}

public static ShortKey wrapString(short[] paramArrayOfShort)
{
  return new ShortKey(paramArrayOfShort);
}
public static short[] getChars(ShortKey paramch)
{
  return paramch.values;
}
public static int stringLength(short[] paramArrayOfShort)
{
  int i = 0;
  while (paramArrayOfShort[i] != 0)
    i++;
  return i;
}

public static ShortKey toShortString(String paramString)
{
  char[] charArrays = paramString.toCharArray();
  short[] arrayOfShort = new short[charArrays.length + 1];
  for (int i = 0; i < charArrays.length; i++) {
    arrayOfShort[i] = (short)charArrays[i];
  }
  arrayOfShort[(arrayOfShort.length - 1)] = 0;
  return new ShortKey(arrayOfShort);
}

public static short readShort(byte[] bytes, int offset)
{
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
  return i << 16;
}

public static long now()
{
  return System.currentTimeMillis();
}

	public static String toJavaString(ShortKey ch)
	{
	    int i = stringLength(ch.values);
	    int j = 0;
	    char[] arrayOfChar = new char[i];
	    for (int k = 0; k < i; k++)
	    {
	      arrayOfChar[k] = ((char)ch.values[j++]);
	    }
	    return new String(arrayOfChar);
	}
public static String readProperty(String value)
  {
     new Holder();
     return getAppProperty2(value);
  }

public static final int findIndex(short[] paramArrayOfShort, int paramInt1, int paramInt2, int paramInt3, int paramInt4, SharedState paramm)
{
  while (paramInt2 <= paramInt3)
  {
    int i = paramInt2 + paramInt3 >> 1;
    int j = paramArrayOfShort[i] & 0xFFFF;
    if (paramInt1 == j)
      return i;
    if (paramInt1 < j)
    {
      paramInt3 = i - 1;
      return findIndex(paramArrayOfShort, paramInt1, paramInt2, paramInt3, paramInt4, paramm); } else
      paramInt2 = i + 1;
  }
  return paramInt4;
}

public static final int readRecord(int paramInt, byte[] paramArrayOfByte) {
	    int i = -1;
	    try {
	      openRecord(2);
	      if (dataFound)
	      {
	        i = (dataBuffer[(dataOffset + 1)] & 0xFF) << 8 |
	        	dataBuffer[(dataOffset + 2)] & 0xFF;

	        if (paramArrayOfByte.length < i) {
	          i = paramArrayOfByte.length;
	        }
	        System.arraycopy(dataBuffer, dataOffset + 3, paramArrayOfByte, 0, i);
	      }

	      dataStore.closeRecordStore();
	    }
	    catch (Exception localException) {}
	    return i;
	  }

	public static int readRecordValue(int paramInt, Tile s)
	{
	    while (s.kind == 5) {
	      s = s.next;
	    }
	    int i = -1;
	    try
	    {
	      openRecord(2);
	      if (dataFound)
	      {
	        i = (dataBuffer[(dataOffset + 1)] & 0xFF) << 8 |
	          dataBuffer[(dataOffset + 2)] & 0xFF;
	      }
	      dataStore.closeRecordStore();
	    }
	    catch (Exception localException) {}
	    return i;
	}

	public static int keyCodeFor(int paramInt)
	{
		if ((paramInt >= 17) && (paramInt <= 26))
			return paramInt - 17 + 48;
		switch (paramInt) {
		case 10:
			return 8;
		case 15:
			return 35;
		case 16:
			return 42;
		}
		return 0;
	}

	public static int keyToAction(int paramInt)
	{
		if ((paramInt >= 48) && (paramInt <= 57))
			return paramInt - 48 + 17;
		switch (paramInt) {
		case 0:
			return 0;
		case 35:
			return 15;
		case 42:
			return 16;
		}
		int j = 0;
		if ((paramInt >= 48) && (paramInt <= 57))
			j = paramInt - 48 + 17;
		else
			switch (paramInt) {
			case 8:
				j = 10;
				break;
			case 35:
				j = 15;
				break;
			case 42:
				j = 16;
				break;
			}
		if (j != 0)
			return j;
		try {
			int gameAction = ((Canvas) canvas).getGameAction(paramInt);
			switch (gameAction) {
			case 1:
				return 1;
			case 5:
				return 4;
			case 6:
				return 2;
			case 2:
				return 3;
			case 8:
				return 7;
			}
			return 0;
		} catch (Exception localException) {
			return 0;
		}
	}

}
