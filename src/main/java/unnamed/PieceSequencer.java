/*
 * Keeps a six-slot queue of upcoming pieces fed from a PieceBag. nextPiece pops the oldest queued
 * piece and pushes a fresh draw, so the queue length never changes. fill draws until the queue is
 * full.
 */
package unnamed;

public final class PieceSequencer extends PhaseEmitter
{
    public RingBuffer buffer;
    public PieceBag bag;
    private EmptyMarker marker;
    
    public static RingCursor newCursor(final PieceSequencer bufferedSource) {
        return new RingCursor(bufferedSource.buffer);
    }
    
    public PieceSequencer(final PieceBag bag) {
        this.buffer = new RingBuffer(6);
        this.bag = bag;
        this.marker = new EmptyMarker();
    }
    
    public final int nextPiece() {
        final int piece = this.buffer.pop();
        this.buffer.push(this.bag.draw());
        return piece;
    }
    
    public final void fill() {
        while (!this.buffer.isFull()) {
            this.buffer.push(this.bag.draw());
        }
    }
    
    public final void setGameType(final int mode) {
        this.buffer.gameType = mode;
    }
    
    public final void setPowerupCount(final int bonus) {
        this.buffer.powerupCount = bonus;
        // A powerup count of zero also resets the buffer's push counter.
        if (bonus == 0) {
            this.buffer.pushCount = 0;
        }
    }
}
