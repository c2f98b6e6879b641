package unnamed;

public final class PieceSequencer extends PhaseEmitter
{
    public RingBuffer buffer;
    public PieceBag source;
    private EmptyMarker marker;
    
    public static RingCursor newCursor(final PieceSequencer bufferedSource) {
        return new RingCursor(bufferedSource.buffer);
    }
    
    public PieceSequencer(final PieceBag source) {
        this.buffer = new RingBuffer(6);
        this.source = source;
        this.marker = new EmptyMarker();
    }
    
    public final int nextValue() {
        final int piece = this.buffer.pop();
        this.buffer.push(this.source.read());
        return piece;
    }
    
    public final void fill() {
        while (!this.buffer.isFull()) {
            this.buffer.push(this.source.read());
        }
    }
    
    public final void setGain(final int mode) {
        this.buffer.mode = mode;
    }
    
    public final void setLimit(final int bonus) {
        this.buffer.bonus = bonus;
        if (bonus == 0) {
            this.buffer.tick = 0;
        }
    }
}
