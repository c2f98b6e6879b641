package unnamed;

public final class RowCollapser extends GravityRule {
	/**
	 * Each call lowers rows by one step, so a gap of three empty rows needs three calls to close.
	 */
	public final boolean fallStep(Grid grid) {
		int empty = 0, emptyLast = 0;
		for (int y = 0; y < grid.height; y++) {
			// empty row?
			if (BoardRules.checkCells(grid, y, 0)) {
				empty++;
			} else if (empty > 0) {
				// shift this row one step back
				emptyLast = empty;
				for (int x = 0; x < grid.width; x++)
					Tile.moveTile(grid, x, y, x, y - 1);
			}
		}

		// true if at most one empty row came before the last shifted row
		return emptyLast <= 1;
	}

}
