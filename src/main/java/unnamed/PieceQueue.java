package unnamed;

// Piece queue: holds the 7 pieces and the active index

public final class PieceQueue {

    // The 7 pieces
    private Piece arr[];

    // Current active index (-1 for none)
    public int index;

    // Creates the 7 pieces via Node.createHandler(index, grid)
    public PieceQueue(Grid samples) {
        arr = new Piece[7];
        index = -1;
        for (int i = 0; i < 7; i++) {
            arr[i] = Node.createHandler(i, samples);
        }
    }

    // Sets the active index to value % 8; unless value is -1,
    // stores typeId on the active piece
    final void setSlot(int value, int typeId) {
        index = value % 8;
        if (value != -1) {
            arr[index].kind = typeId;
        }
    }

    // Get current active piece
    public final Piece current() {
        return arr[index];
    }

    public final boolean canAdvance() {
        return current().canMove(2, 1);
    }

    public final boolean checkSlot(int axis, int colorIndex) {
        return current().tryMove(axis, colorIndex);
    }

    // Counts how many times canSlide(2, 1) succeeds on the active piece
    public final int countSteps() {
        Piece h = current();
        int count = 0;
        while (h.tryMove(2, 1)) {
            count++;
        }
        return count;
    }

    public final int slotValue() {
        return current().findBound(2);
    }

    public PieceQueue() {}

    static boolean matches(Cell slot, int expectedValue) {
        return slot != null && slot.kind == expectedValue;
    }
}
