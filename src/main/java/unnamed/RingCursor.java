/*
 * Steps through the stored elements of a RingBuffer in order from its head, wrapping at capacity.
 */
package unnamed;

public final class RingCursor
{
    private RingBuffer source;
    public int position;
    
    public RingCursor() {
    }
    
    public static boolean isPieceId(final int n) {
        // True for every value from 0 to 14 except 7, and false outside that range.
        if (n == 0 || n == 1 || n == 4 || n == 3 || n == 5 || n == 2 || n == 6 || n == 8 || n == 9 || n == 12 || n == 11 || n == 13 || n == 10 || n == 14) {
            return true;
        }
        return false;
    }
    
    public RingCursor(final RingBuffer source) {
        this.source = source;
        // Starting at -1 makes the first next() return the element at head.
        this.position = -1;
    }
    
    public final int next() {
        ++this.position;
        // Wraps around: with head 3, capacity 5 and position 2, this reads buf[0].
        return this.source.buf[(this.source.head + this.position) % this.source.capacity];
    }
    
    public final boolean hasNext() {
        if (this.position + 1 < this.source.count) {
            return true;
        }
        return false;
    }
}
