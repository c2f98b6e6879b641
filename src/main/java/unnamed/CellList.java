package unnamed;

/**
 * CellList.java
 * A custom implementation of a non-synchronizing list of cells.
 * Provides methods for adding, removing, and searching cells in the list.
 */
public final class CellList {
	
	/** Backing array of cells */
	public Cell[] cells = null;
	
	/** Number of active cells */
	public byte count;
	
	/**
	 * Constructor for empty CellList.
	 */
	public CellList() { this((byte) 0); }
	
	/**
	 * Builds the list with room for four cells.
	 * @param total Unused
	 */
	private CellList(byte total) {
		int i;
		cells = new Cell[4];
	
		for (i = 0; i < cells.length; i++) cells[i] = null;
	}
	
    /**
     * Gets the offset in the list of a particular cell.
     * @param cell Cell to find the offset of
     * @return Index of the cell in the list or -1 if not found
     */
	public final byte indexOf(Cell cell) {
		int j;
		
		for (j = 0; j < count; j++) {
			// Matches by reference, not equals, so an equal but distinct cell is not found.
			if (cells[j] == cell) return (byte) j;
		}
		return -1;	
	}
	
	/**
	 * Appends a cell to the end of the list.
	 * @param cell Cell to append to the end of the list
	 */
	public final void add(Cell cell) {
		// The array holds four cells and never grows, so callers must keep count below four before
		// adding.
		cells[count] = cell; count++;
	}
	
	/**
	 * Removes a cell from the list.
	 * Shifts all subsequent cells back one position.
	 * @param cell Cell to remove from the list
	 */
	public final void remove(Cell cell) {
		int index, j;
		
		if ((index = indexOf(cell))==-1) return;
		
		cells[index] = null; index++;
		
		// Shifts each later cell down one slot; e.g. removing index 1 of 3 moves index 2 to 1 and
		// nulls index 2.
		for (j=index; j < count; j++) {
			if (cells[j] != null) {
				cells[j-1] = cells[j];
				cells[j] = null;
			}
		}
		count--;
	}
	
	/**
	 * Checks if the list contains no cells.
	 * @return true if the list is empty, false otherwise
	 */
	public final boolean isEmpty() {
		if (count==0) return true;
		else return false;
	}
}
