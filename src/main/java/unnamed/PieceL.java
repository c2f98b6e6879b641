/*
 * Fills the Piece tables for the mirror image of PieceJ by writing into the arrays the base
 * constructor allocated, so every index used must fit the 4 by 8 and length-10 sizes made there.
 */
package unnamed;

public final class PieceL extends Piece {
    public PieceL(final Grid grid) {
        super(grid);
        // Rotation 0 covers (0,0), (-2,-1), (-1,-1), (0,-1), which is PieceJ's rotation 0 with x
        // negated. Rows 1, 2 and 3 likewise match PieceJ's rows 3, 2 and 1 with x negated.
        this.rotationOffsets[0][0] = 0;
        this.rotationOffsets[0][1] = 0;
        this.rotationOffsets[0][2] = -2;
        this.rotationOffsets[0][3] = -1;
        this.rotationOffsets[0][4] = -1;
        this.rotationOffsets[0][5] = -1;
        this.rotationOffsets[0][6] = 0;
        this.rotationOffsets[0][7] = -1;
        this.rotationOffsets[1][0] = 0;
        this.rotationOffsets[1][1] = 0;
        this.rotationOffsets[1][2] = -1;
        this.rotationOffsets[1][3] = 2;
        this.rotationOffsets[1][4] = -1;
        this.rotationOffsets[1][5] = 1;
        this.rotationOffsets[1][6] = -1;
        this.rotationOffsets[1][7] = 0;
        this.rotationOffsets[2][0] = 0;
        this.rotationOffsets[2][1] = 0;
        this.rotationOffsets[2][2] = 2;
        this.rotationOffsets[2][3] = 1;
        this.rotationOffsets[2][4] = 1;
        this.rotationOffsets[2][5] = 1;
        this.rotationOffsets[2][6] = 0;
        this.rotationOffsets[2][7] = 1;
        this.rotationOffsets[3][0] = 0;
        this.rotationOffsets[3][1] = 0;
        this.rotationOffsets[3][2] = 1;
        this.rotationOffsets[3][3] = -2;
        this.rotationOffsets[3][4] = 1;
        this.rotationOffsets[3][5] = -1;
        this.rotationOffsets[3][6] = 1;
        this.rotationOffsets[3][7] = 0;
        // Copies the five x,y kick pairs of each table one index at a time. Each table equals a
        // PieceJ table with rotations 1 and 3 swapped and x negated; for example, kicks0to1 here
        // is PieceJ's kicks0to3 with its x values negated. A change to one piece's kicks needs the
        // mirrored change in the other.
        for (int i = 0; i < 10; ++i) {
            this.kicks0to1[i] = new int[] { 0, -2, -1, -2, -1, -1, 0, -4, -1, -4 }[i];
            this.kicks0to3[i] = new int[] { -2, 0, -1, 0, -1, 1, -2, -2, -1, -2 }[i];
            this.kicks1to0[i] = new int[] { 0, 2, 1, 2, 1, 1, 0, 4, 1, 4 }[i];
            this.kicks1to2[i] = new int[] { -2, 0, -1, 0, -1, -1, -2, 2, -1, 2 }[i];
            this.kicks2to1[i] = new int[] { 2, 0, 1, 0, 1, 1, 2, -2, 1, -2 }[i];
            this.kicks2to3[i] = new int[] { 0, 2, 1, 2, 1, 3, 0, 0, 1, 0 }[i];
            this.kicks3to0[i] = new int[] { 2, 0, 1, 0, 1, -1, 2, 2, 1, 2 }[i];
            this.kicks3to2[i] = new int[] { 0, -2, -1, -2, -1, -3, 0, 0, -1, 0 }[i];
        }
    }
}
