/*
 * Holds one four-cell piece on a Grid: cells stores the x,y pair of cell i at indexes 2i and 2i+1,
 * placed by adding rotationOffsets[rotation] to an origin. begin places the piece for a Cell.
 * canMove and tryMove shift it using side codes 0 (+y), 1 (+x), 2 (-y) and 3 (-x). land copies the
 * cells into the board, clears the piece and returns getTSpin. Subclasses fill the offset and kick
 * tables that the Grid constructor allocates.
 */
package unnamed;

public class Piece {

	public int powerup;
	public int[][] rotationOffsets;
	public int[] kicks0to1;
	public int[] kicks0to3;
	public int[] kicks1to0;
	public int[] kicks1to2;
	public int[] kicks2to1;
	public int[] kicks2to3;
	public int[] kicks3to0;
	public int[] kicks3to2;
	/**
	 * -1 after reset, 0 after begin, 1 after a successful tryMove.
	 */
	public int lastMove;
	public boolean locked;
	public Grid board;
	public Cell context;
	private int[] cells;
	
	/**
	 * Both kinds of field are 10 wide by 40 tall; grouped picks the Board subclass.
	 */
	public static Grid createField(boolean grouped) {
		return grouped 							?
			new Board(10, 40) :
			new Grid(10, 40);
	}
	
	/**
	 * Leaves the tables and cells null; only the Grid constructor allocates them.
	 */
	public Piece() {
		super();
	}
	
	public Piece(Grid board) {
		super();
		rotationOffsets = new int[4][8];
		kicks0to1 = new int[10];
		kicks0to3 = new int[10];
		kicks1to0 = new int[10];
		kicks1to2 = new int[10];
		kicks2to1 = new int[10];
		kicks2to3 = new int[10];
		kicks3to0 = new int[10];
		kicks3to2 = new int[10];
		cells = new int[8];
		powerup = 0;
		lastMove = -1;
		locked = false;
		this.board =
			board;
		// Marks every cell -1 so the piece is off the board until begin.
		reset();
	}

	public final void begin(int[] origin, Cell context) {
		this.context = context;
		lastMove =
			0;
		setCells(origin, this.context.rotation);
	}

	public final boolean canMove(int side, int dist) {
		boolean canMove = true;
		// Checks every step from 1 to dist, so a blocked cell between start and target stops the
		// move; side 1 with dist 2 tests x shifts of +1 and +2.
		for (int i = 1; i <= dist && canMove; i++) {
			int offX = dirX(i, side), offY = dirY(i, side);

			for (int j = 0; j < 4 && canMove; j++) {
				int x = cellX(j) + offX, y = cellY(j) + offY;
				canMove = board.isEmptyAt(x, y);
			}
		}

		return canMove;
	}

	public final boolean tryMove(int side, int dist) {
		boolean canMove;
		if (canMove = canMove(side, dist)) {
			lastMove = 1;
			locked = false;
			int offX = dirX(dist, side), offY = dirY(dist, side);

			for (int i = 0; i < 4; i++) {
				cells[i << 1] += offX;
				cells[(i << 1) + 1] += offY;
			}
		}
		return canMove;
	}

	public final int land() {
		int tSpin = getTSpin();
		PieceCells shape;
		// The copy is taken before reset wipes cells, and context is handed to the board before it
		// is cleared.
		saveCells((shape = new PieceCells()).cells);
		shape.index = 0;
		board.loadCells(shape, context);
		context = null;
		reset();
		return tSpin;
	}

	public final int findGhostBound(int side) {
		int ghost[] = new int[8];
		saveCells(ghost);
		boolean canMove = true;
		// dirY(1, 2) is -1, so the ghost copy steps toward lower y until any of its cells would
		// land on a non-empty spot.
		int offY = dirY(1, 2);

		for (; canMove; ) {
			for (int i = 0; i < 4 && canMove; i++) {
				int x = ghost[i << 1], y = ghost[(i << 1) + 1] + offY;
				canMove = board.isEmptyAt(x, y);
			}

			if (canMove) {
				for (int i = 0; i < 4; i++)
					ghost[(i << 1) + 1] =
						ghost[(i << 1) + 1] + offY;
			}
		}

		// Returns the extreme of the dropped copy the same way findBound does: max y for side 0,
		// max x for 1, min y for 2, min x for 3.
		int bestX = ghost[0], bestY = ghost[1];

		for (int i = 0; i < 4; i++) {
			int x = ghost[i << 1], y = ghost[(i << 1) + 1];

			switch (side) {
				case 0:
					if (y > bestY)
						bestY = y;

				break;
				case 1:
					if (x > bestX)
						bestX = x;

				break;
				case 2:
					if (y < bestY)
						bestY = y;

				break;
				case 3:
					if (x < bestX)
						bestX = x;

				break;
			}
		}

		return (side == 0 || side == 2) ? bestY : bestX;
	}

	public final int findBound(int side) {
		int bestX = cellX(0), bestY = cellY(0);

		for (int i = 0; i < 4; i++) {
			int x = cellX(i), y = cellY(i);

			switch (side) {
				case 0:
					if (y > bestY)
						bestY = y;

				break;
				case 1:
					if (x > bestX)
						bestX = x;

				break;
				case 2:
					if (y < bestY)
						bestY = y;

				break;
				case 3:
					if (x < bestX)
						bestX = x;

				break;
			}
		}

		return (side == 0 || side == 2) ? bestY : bestX;
	}

	public final int cellX(int i) {
		return cells[i << 1];
	}

	public final int cellY(int i) {
		return cells[(i << 1) + 1];
	}

	private void saveCells(int[] dest) {
		for (int i = 0; i < 4; i++) {
			dest[i << 1] = cellX(i);
			dest[(i << 1) + 1] = cellY(i);
		}
	}

	/**
	 * The base piece reports -1; land returns whatever an override gives.
	 */
	public int getTSpin() {
		return -1;
	}

	public final void reset() {
		lastMove = -1;

		for (int i = 0; i < 4; i++) {
			cells[i << 1] = -1;
			cells[(i << 1) + 1] = -1;
		}
	}

	/**
	 * Uses the same placement as setCells but only tests board.isEmptyAt, leaving cells unchanged,
	 * and stops at the first blocked cell.
	 */
	public final boolean fitsAt(int[] position, int rotation) {
		boolean fits = true;

		for (int i = 0; i < 4 && fits; i++) {
			int x = position[0] + rotationOffsets[rotation][i << 1],
				y = position[1] + rotationOffsets[rotation][(i << 1) + 1];
			fits = board.isEmptyAt(x, y);
		}

		return fits;
	}

	private static int dirX(int dist, int side) {
		switch (side) {
			case 1:
				return dist;

			case 3:
				return -dist;

			default:
				return 0;
		}
	}

	private static int dirY(int dist, int side) {
		switch (side) {
			case 0:
				return dist;

			case 2:
				return -dist;

			default:
				return 0;
		}
	}

	public final void setCells(int[] position, int rotation) {
		for (int i = 0; i < 4; i++) {
			// Origin {4, 20} with offset pair (1, -1) puts the cell at (5, 19).
			cells[i << 1] = position[0] + rotationOffsets[rotation][i << 1];
			cells[(i << 1) + 1] = position[1] + rotationOffsets[rotation][(i << 1) + 1];
		}
	}

	public int getPowerup() {
		return powerup;
	}

}
