package unnamed;

/**
 * Grid.java
 * Base class for 2D cell-based game boards.
 * Implements a grid of cells with basic cell management operations.
 */
public class Grid extends PhaseEmitter {
	
	/** Number of columns in the grid */
	public int width;
	
	/** Number of rows in the grid */
	public int height;
	
	/** 2D array storing cell references */
	public Cell[][] grid = null;
	
	/**
	 * Constructor for Grid.
	 * @param width Number of columns
	 * @param height Number of rows
	 */
	public Grid(int width, int height) {
		int i, j;
		
		this.width = width; this.height = height;
		// Indexed as grid[x][y] with columns outermost, so the outer array length is width and
		// each inner length is height.
		grid = new Cell[width][height];
		
		for (i=0; i<grid.length; i++) {
			for (j=0; j<grid[i].length;j++) {
				grid[i][j] = null;
			}
		}
		
	}

	/**
	 * Gets the cell at the specified position.
	 * @param x Column index
	 * @param y Row index
	 * @return Cell at the position or null if empty
	 */
	public final Cell getCell(int x, int y) { return grid[x][y]; }
	
	/**
	 * Sets a cell at the specified position.
	 * @param cell Cell to place
	 * @param x Column index
	 * @param y Row index
	 */
	public final void setCell(Cell cell, int x, int y) {	grid[x][y] = cell;	}
	
		
	/**
	 * Loads cells from context into the grid.
	 * @param ctx PieceCells containing cell data
	 * @param source Source cell to copy for loaded cells
	 */
	public void loadCells(PieceCells ctx, Cell source) {
		Cell cell;
		int x, y;
		
    	while (!ctx.isDone()) {
    		// Coordinates are read before advance moves the context on.
    		x = ctx.readX(); y = ctx.readY();
        	ctx.advance();
        	
        	// Every loaded position gets its own copy, marked and with timestamp 0.
        	cell = source.copy();
        	cell.marked = true;
        	cell.timestamp = 0;
        	// setCell does no bounds check, so coordinates outside width and height throw.
        	setCell(cell, x, y);
    	}
    	
	}

	/**
	 * Clears the cell at the specified position.
	 * @param x Column index
	 * @param y Row index
	 */
	public void clearCell(int x, int y) {
		setCell(null, x, y);
	}
	
	/**
	 * Checks if a position is blocked for movement.
	 * Always returns false here.
	 * @param x Column index
	 * @param y Row index
	 * @return true if position is blocked, false otherwise
	 */
    public boolean isBlocked(int x, int y) { return false; }

	/**
	 * Checks if position is within bounds and empty.
	 * @param x Column index
	 * @param y Row index
	 * @return true if position is valid and empty, false otherwise
	 */
	public final boolean isEmptyAt(int x, int y) {
		
		// Bounds are tested before getCell, so an out-of-range position returns false instead of
		// throwing.
		if (x >= 0 && x < width && y >= 0 && y < height && getCell(x, y) == null) return true;
		else return false;
		
	}

    /**
     * Returns the index of the highest row containing a cell.
     * @return Index of top filled row or -1 if grid is empty
     */
	public final int getTopFilledRow() {
		
			// Scans from the highest row index downward, so the first row holding any cell is the
			// top one; e.g. height 20 with cells only in rows 2 and 3 returns 3.
			for (int j=height-1; j>=0; j--) {
	    		for (int i = 0; i< width; i++) { if (getCell(i, j)!= null) return j;}
	    	}
	    	
		return -1;
	}

	
}
