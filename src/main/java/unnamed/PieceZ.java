/*
 * Defines the Z piece's four rotations and its own ten-entry kick table for each rotation change.
 */
package unnamed;

public final class PieceZ extends Piece {

  public PieceZ(Grid board) {
    super(board);

            // Each row lists x,y pairs for the four cells; the first pair is always cell 0 at 0,0.
            rotationOffsets = new int[][] {
                { 0, 0, 1, 0, 1, -1, 2, -1 },
                { 0, 0, 0, -1, -1, -1, -1, -2 },
                { 0, 0, -1, 0, -1, 1, -2, 1 },
                { 0, 0, 0, 1, 1, 1, 1, 2 }
            };

            kicks0to1 = new int[] { 2, 0, 1, 0, 1, 1, 2, -2, 1, -2 };
            kicks0to3 = new int[] { 0, -2, 1, -2, 1, -1, 0, -4, 1, -4 };
            kicks1to0 = new int[] { -2, 0, -1, 0, -1, -1, -2, 2, -1, 2 };
            kicks1to2 = new int[] { 0, -2, 1, -2, 1, -3, 0, 0, 1, 0 };
            kicks2to1 = new int[] { 0, 2, -1, 2, -1, 3, 0, 0, -1, 0 };
            kicks2to3 = new int[] { -2, 0, -1, 0, -1, 1, -2, -2, -1, -2 };
            kicks3to0 = new int[] { 0, 2, -1, 2, -1, 1, 0, 4, -1, 4 };
            kicks3to2 = new int[] { 2, 0, 1, 0, 1, -1, 2, 2, 1, 2 };
  }

}
