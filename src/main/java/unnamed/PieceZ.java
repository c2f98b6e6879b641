package unnamed;

public final class PieceZ extends Piece {

  public PieceZ(Grid board) {
    super(board);

            rotationOffsets = new int[][] {
                { 0, 0, 1, 0, 1, -1, 2, -1 },
                { 0, 0, 0, -1, -1, -1, -1, -2 },
                { 0, 0, -1, 0, -1, 1, -2, 1 },
                { 0, 0, 0, 1, 1, 1, 1, 2 }
            };

            offsetsX0 = new int[] { 2, 0, 1, 0, 1, 1, 2, -2, 1, -2 };
            offsetsY0 = new int[] { 0, -2, 1, -2, 1, -1, 0, -4, 1, -4 };
            offsetsX1 = new int[] { -2, 0, -1, 0, -1, -1, -2, 2, -1, 2 };
            offsetsY1 = new int[] { 0, -2, 1, -2, 1, -3, 0, 0, 1, 0 };
            offsetsX2 = new int[] { 0, 2, -1, 2, -1, 3, 0, 0, -1, 0 };
            offsetsY2 = new int[] { -2, 0, -1, 0, -1, 1, -2, -2, -1, -2 };
            offsetsX3 = new int[] { 0, 2, -1, 2, -1, 1, 0, 4, -1, 4 };
            offsetsY3 = new int[] { 2, 0, 1, 0, 1, -1, 2, 2, 1, 2 };
  }

}
