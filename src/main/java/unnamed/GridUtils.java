package unnamed;

public final class GridUtils {

/**
 * Clears every row below the given mark that matches the rule.
 * @return number of removed cells when rule is 4, otherwise number of cleared rows
 */
public static int clearRows(Grid grid, int mark, int rule, boolean[] cleared, int[] accum) {

	// Every row below mark gets a cleared entry, so cleared must hold at least mark entries.
	int i, rows = 0, cells = 0;
	
	//Always traverse downwards within the grid
	for (int j = 0; j<mark; j++) {
		//Check this row for a match
		if (BoardRules.checkCells(grid, j, rule)) {
			
			//Iterate through and remove this row of cells
			for (i = 0; i<grid.width; i++) {
				
				Cell cell = null;
				if ((cell = grid.getCell(i, j)) != null) {
						// Tallies kind-1 cells of height 2 or more into five buckets; e.g. height
						// 8 goes to accum[(8-2)%5] = accum[1].
						if (cell.kind == 1 && cell.height>=2) accum[(cell.height-2)%5]++;

						if (rule == 4) cells++;
					grid.clearCell(i, j);
				}
			}
			//Set this flag true for use with collapse
			cleared[j] =  true; rows++;
		} else
			cleared[j] = false;
	}
	
	return rule==4?cells:rows;
}


/**
 * Copies the game type and variant from a mode choice into a configuration.
 * @param config Configuration to fill in
 * @param choice the game type (gameType) and variant (ruleId)
 */
public static void copyConfig(Config config, ModeChoice choice) {
	
		config.gameType = choice.gameType;
		config.ruleId = choice.ruleId;
		
}


}
