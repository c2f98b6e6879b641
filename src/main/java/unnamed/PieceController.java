package unnamed;

// Piece queue: holds the 7 pieces and the active index

public final class PieceController {

    // The 7 pieces
    private Piece pieces[];

    // Current active index (-1 for none)
    public int index;

    // Creates the 7 pieces via AudioNode.createPiece(index, grid)
    public PieceController(Grid grid) {
        pieces = new Piece[7];
        index = -1;
        for (int i = 0; i < 7; i++) {
            pieces[i] = AudioNode.createPiece(i, grid);
        }
    }

    // Sets the active index to value % 8; unless value is -1,
    // stores powerup on the active piece
    final void setCurrent(int value, int powerup) {
        // Java's % keeps the sign, so -1 stays -1 (no active piece) and no powerup is stored.
        index = value % 8;
        if (value != -1) {
            pieces[index].powerup = powerup;
        }
    }

    // Get current active piece
    public final Piece current() {
        // Throws ArrayIndexOutOfBoundsException while index is -1, so callers need an active
        // piece.
        return pieces[index];
    }

    public final boolean canFall() {
        return current().canMove(2, 1);
    }

    public final boolean tryMove(int side, int dist) {
        return current().tryMove(side, dist);
    }

    // Counts how many times tryMove(2, 1) succeeds on the active piece
    public final int dropToBottom() {
        // The piece moves as the loop runs; the result is the number of steps taken, 0 if it could
        // not move.
        Piece piece = current();
        int count = 0;
        while (piece.tryMove(2, 1)) {
            count++;
        }
        return count;
    }

    public final int bottomRow() {
        return current().findBound(2);
    }

    public PieceController() {}

    static boolean hasKind(Cell cell, int kind) {
        // A null cell never matches.
        return cell != null && cell.kind == kind;
    }
}
