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

		int[] xi0 = { 2, 1,0,1,3,1,0,0,3,3 };
		int[] yi0 = { 1, -2,0,-2,3,-2,0,0,3,-3 };
		int[] xi1 = { -2, -1,0,-1,-3,-1,0,0,-3,-3 };
		int[] yi1 = { 1, -2,0,-2,3,-2,0,0,3,-3 };
		int[] xi2 = { -1, 2,0,2,-3,2,0,0,-3,3 };
		int[] yi2 = { -2, -1,0,-1,-3,-1,0,0,-3,-3 };
		int[] xi3 = { -1, 2,0,2,-3,2,0,0,-3,3 };
		int[] yi3 = { 2, 1,0,1,3,1,0,0,3,3 };

		for (int k = 0; k < 10; k++) {
			offsetsX0[k] = xi0[k];
			offsetsY0[k] = yi0[k];
			offsetsX1[k] = xi1[k];
			offsetsY1[k] = yi1[k];
			offsetsX2[k] = xi2[k];
			offsetsY2[k] = yi2[k];
			offsetsX3[k] = xi3[k];
			offsetsY3[k] = yi3[k];
		}
	}

}
