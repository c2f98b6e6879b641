/*
 * Defines the T piece's rotations, the kick tables it shares with S, and T-spin detection.
 * getTSpin looks at the four diagonal corners around the piece centre. Fewer than three filled
 * corners means none (-1). Otherwise both front corners filled, or a locked piece, gives 0, and
 * any other case gives 1.
 */
package unnamed;

/** The T piece; its kind is the T-spin found when it lands (-1 none, 0 T-spin, 1 mini). */
public final class PieceT extends Piece {

    public PieceT(Grid board) {
        super(board);

        rotationOffsets = new int[][] {
            { 0, 0, -1, -1, 0, -1, 1, -1 },
            { 0, 0, -1, 1, -1, 0, -1, -1 },
            { 0, 0, 1, 1, 0, 1, -1, 1 },
            { 0, 0, 1, -1, 1, 0, 1, 1 }
        };

        setKicks(this);
    }

    /** Kicks of the 3-wide pieces whose cell 0 sits on the side of the centre (T and S). */
    static void setKicks(Piece p) {
        p.kicks0to1 = new int[] { 1, -1, 0, -1, 0, 0, 1, -3, 0, -3 };
        p.kicks0to3 = new int[] { -1, -1, 0, -1, 0, 0, -1, -3, 0, -3 };
        p.kicks1to0 = new int[] { -1, 1, 0, 1, 0, 0, -1, 3, 0, 3 };
        p.kicks1to2 = new int[] { -1, -1, 0, -1, 0, -2, -1, 1, 0, 1 };
        p.kicks2to1 = new int[] { 1, 1, 0, 1, 0, 2, 1, -1, 0, -1 };
        p.kicks2to3 = new int[] { -1, 1, 0, 1, 0, 2, -1, -1, 0, -1 };
        p.kicks3to0 = new int[] { 1, 1, 0, 1, 0, 0, 1, 3, 0, 3 };
        p.kicks3to2 = new int[] { 1, -1, 0, -1, 0, -2, 1, 1, 0, 1 };
    }

    public int getTSpin() {
        // Only lastMove 2 with a context set is checked; anything else returns -1.
        if (lastMove != 2 || context == null) {
            return -1;
        }
        int rotation = context.rotation;
        int nx = NUB_X[rotation], ny = NUB_Y[rotation];
        // The centre is cell 0 minus the nub offset for the rotation. For example, rotation 0 has
        // nub (0,1), so cell 0 at (5,10) gives a centre of (5,9).
        int cx = cellX(0) - nx, cy = cellY(0) - ny;
        int corners = 0, front = 0;
        for (int i = 0; i < 4; i++) {
            // The bits of i pick the corner: bit 0 chooses x-1 or x+1, bit 1 chooses y-1 or y+1.
            int x = cx + ((i & 1) == 0 ? -1 : 1), y = cy + ((i & 2) == 0 ? -1 : 1);
            if (!board.isEmptyAt(x, y)) {
                corners++;
                // A filled corner counts as front when its offset from the centre points the same
                // way as the nub, i.e. their dot product is positive.
                if ((x - cx) * nx + (y - cy) * ny > 0) {
                    front++;
                }
            }
        }
        if (corners < 3) {
            return -1;
        }
        return front == 2 || locked ? 0 : 1;
    }

    private static final int[] NUB_X = { 0, 1, 0, -1 };
    private static final int[] NUB_Y = { 1, 0, -1, 0 };

}
