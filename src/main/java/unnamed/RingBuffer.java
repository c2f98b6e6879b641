/*
 * Fixed-capacity FIFO queue of ints in which -1 marks an empty slot; pop also returns -1 when
 * nothing is queued. push refuses values once count reaches capacity, and in game type 3 it adds 8
 * to some of the pushed values.
 */
package unnamed;

public final class RingBuffer {

	public int[] buf = null;
	public int head;   // 0
	public int tail = -1;
	public int count;  // 0
	public int capacity;
	public int pushCount;   // 0
	public int powerupCount;  // 0
	private int phase; // 0
	public int gameType;   // 0
	
	public RingBuffer(int cap) {
		capacity = cap;
		// Starting tail at capacity - 1 makes the first push wrap to slot 0, where head starts.
		tail =
			capacity - 1;
		buf = new int[capacity];

		for (int i = 0; i < buf.length; i++)
			buf[i] = -1;

		pushCount = 0;
		powerupCount = 0;
		phase = 0;
	}

	public final boolean push(int piece) {
		if (isFull())
			return false;

		// pushCount only advances when gameType is 3. On every 7th such push with powerupCount
		// above 0, phase cycles 0, 1, 2 and the value gets +8 while phase is below powerupCount.
		// With powerupCount 1, pushes 7 and 28 get +8 but pushes 14 and 21 do not.
		if (gameType == 3 && ++pushCount % 7 == 0 && powerupCount > 0) {
			if (phase < powerupCount)
				piece += 8;

			if (++phase >= 3)
				phase = 0;
		}

		count++;
		tail = (tail + 1) % capacity;
		buf[tail] = piece;
		return true;
	}

	public final int pop() {
		if (isEmpty())
			return -1;

		count--;
		int piece = buf[head];
		// The slot is reset to -1 so emptied slots read as empty.
		buf[head] = -1;
		head = (head + 1) % capacity;
		return piece;
	}

	public final boolean isEmpty() {
		return count == 0;
	}

	public final boolean isFull() {
		return count == capacity;
	}

	public RingBuffer() {
		// Default capacity is 10.
		this(10);
	}

}
