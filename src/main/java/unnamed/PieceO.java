package unnamed;

/** The O piece: the same four cells in every rotation, no kicks. */
public final class PieceO extends Piece {

    public PieceO(Grid board) {
        super(board);
        for (int r = 0; r < 4; r++) {
            // A separate array per rotation, so changing one rotation leaves the others intact.
            rotationOffsets[r] = new int[] { 0, 0, 1, 0, 0, -1, 1, -1 };
        }
    }

}
