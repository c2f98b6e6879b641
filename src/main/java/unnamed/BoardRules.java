/*
 * Tests one row of a Grid against a numbered rule. Rule 0 needs every cell empty, 1 needs every
 * cell filled and not labelled 7, 2 needs no cell of kind 1, and 3 needs every cell of kind 3.
 * Rule 4 always passes and any other rule fails.
 */
package unnamed;

public final class BoardRules {

	public static boolean checkCells(Grid grid, int row, int rule) {
		boolean allowed;
		int col;
		switch (rule) {
			case 0:
				allowed = true;

				// Each loop stops at the first failing column, so a grid of width 0 passes rules 0
				// to 3.
				for (col = 0; col < grid.width &&
					 allowed; allowed = grid.getCell(col, row) == null,
					 col++) {
				}

				return allowed;

			case 1:
				allowed = true;
				Cell cell;

				for (col = 0; col < grid.width && allowed; col++) {
					if ((cell = grid.getCell(col, row)) == null ||
						cell.label == 7) {
						allowed = false;
					}
				}

				return allowed;

			case 2:
				allowed = true;

				for (col = 0; col < grid.width &&
					 allowed; allowed = !PieceController.hasKind(grid.
						getCell(col, row), 1), col++) {
				}

				return allowed;

			case 3:
				allowed = true;

				for (col = 0; col < grid.width &&
					 allowed; allowed = PieceController.hasKind(grid.
						getCell(col, row), 3), col++) {
				}

				return allowed;

			case 4:
				return true;
		}

		return false;
	}

}
