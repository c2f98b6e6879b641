/*
 * Runs one fall step for a grid whose cells belong to numbered groups. A group floats only if none
 * of its cells is on row 0 and grid.isBlocked holds for each of its cells. Each floating group
 * moves down one row, and the step returns false when any grouped cell moved.
 */
package unnamed;

public final class ConnectivityRule extends GravityRule {
	public ConnectivityRule(int width, int height) {
		size = width * height;
		floatingGroups = new boolean[size];
	}

	public final boolean fallStep(Grid grid) {
		// Set all color flags
		for (int i = 0; i < floatingGroups.length; i++)
			floatingGroups[i] = true;

		// First pass: check for floating blocks
		for (int y = 0; y < grid.height; y++) {
			for (int x = 0; x < grid.width; x++) {
				Cell cell = grid.getCell(x, y);
				if (cell == null)
					continue;

				int group = cell.groupIndex;
				if (group == -1)
					continue;

				// The flags are combined with AND across a group's cells, so one cell on row 0 or
				// one unblocked cell grounds the whole group, e.g. a group with cells at y=0 and
				// y=3 never floats.
				floatingGroups[group] = y != 0 ? floatingGroups[group] && grid.isBlocked(x, y) : false;
			}
		}

		// Second pass: drop floating blocks
		boolean result = true;
		int empty = 0;
		for (int y = 0; y < grid.height; y++) {
			// Rows that checkCells accepts are counted here, and once one has been seen, kind-1
			// cells higher up drop one row without changing the result.
			if (BoardRules.checkCells(grid, y, 0)) {
				empty++;
				continue;
			}

			for (int x = 0; x < grid.width; x++) {
				Cell cell = grid.getCell(x, y);
				if (cell == null)
					continue;

				if (cell.kind == 1) {
					if (empty > 0)
						Tile.moveTile(grid, x, y, x, y - 1);
				} else {
					int group = cell.groupIndex;
					if (y > 0 && group != -1 && floatingGroups[group]) {
						result = false;
						Tile.moveTile(grid, x, y, x, y - 1);
					}
				}
			}
		}

		return result;
	}

	private int size;

	/**
	 * The array is static, so every instance shares it and each constructor replaces it; it is
	 * indexed by groupIndex, so indices must stay below width*height.
	 */
	public static boolean[] floatingGroups = null;

}
