package unnamed;

/** The S piece. */
public final class ScanHandler extends Piece {

    public ScanHandler(Grid board) {
        super(board);

        rotationOffsets = new int[][] {
            { 0, 0, 1, 0, -1, -1, 0, -1 },
            { 0, 0, 0, -1, -1, 1, -1, 0 },
            { 0, 0, -1, 0, 1, 1, 0, 1 },
            { 0, 0, 0, 1, 1, -1, 1, 0 }
        };

        FlipHandler.setKicks(this);
    }

}
