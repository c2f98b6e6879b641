package unnamed;

public final class PieceI extends Piece
{
	public PieceI(Grid g)
	{
		super(g);

		int[][] offsets = {
			{0,0, 1,0, 2,0, 3,0},
			{0,0, 0,-1, 0,-2, 0,-3},
			{0,0, -1,0, -2,0, -3,0},
			{0,0, 0,1, 0,2, 0,3}
		};

		for (int t = 0; t < 4; t++)
			for (int j = 0; j < 8; j++)
				rotationOffsets[t][j] = offsets[t][j];

		// Each table is copied element by element into the kick arrays inherited from Piece, so
		// those arrays need at least ten entries.
		int[] xi0 = { 2, 1,0,1,3,1,0,0,3,3 };
		int[] yi0 = { 1, -2,0,-2,3,-2,0,0,3,-3 };
		int[] xi1 = { -2, -1,0,-1,-3,-1,0,0,-3,-3 };
		int[] yi1 = { 1, -2,0,-2,3,-2,0,0,3,-3 };
		int[] xi2 = { -1, 2,0,2,-3,2,0,0,-3,3 };
		int[] yi2 = { -2, -1,0,-1,-3,-1,0,0,-3,-3 };
		int[] xi3 = { -1, 2,0,2,-3,2,0,0,-3,3 };
		int[] yi3 = { 2, 1,0,1,3,1,0,0,3,3 };

		for (int k = 0; k < 10; k++) {
			kicks0to1[k] = xi0[k];
			kicks0to3[k] = yi0[k];
			kicks1to0[k] = xi1[k];
			kicks1to2[k] = yi1[k];
			kicks2to1[k] = xi2[k];
			kicks2to3[k] = yi2[k];
			kicks3to0[k] = xi3[k];
			kicks3to2[k] = yi3[k];
		}
	}

}
