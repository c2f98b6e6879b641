/*
 * Defines the S piece's four rotations as cell offsets and reuses the kick tables that
 * PieceT.setKicks assigns.
 */
package unnamed;

/** The S piece. */
public final class PieceS extends Piece {

    public PieceS(Grid board) {
        super(board);

        rotationOffsets = new int[][] {
            { 0, 0, 1, 0, -1, -1, 0, -1 },
            { 0, 0, 0, -1, -1, 1, -1, 0 },
            { 0, 0, -1, 0, 1, 1, 0, 1 },
            { 0, 0, 0, 1, 1, -1, 1, 0 }
        };

        PieceT.setKicks(this);
    }

}
