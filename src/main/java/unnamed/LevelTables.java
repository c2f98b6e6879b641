/*
 * Per-level lookup tables. fallSpeed drops from 1000 at level 1 to 0 from level 19 on. lockDelay
 * is 500 up to level 20, falls by 40 per level to 140 at 29, and is 100 beyond. spawnPosition
 * gives a coordinate pair for piece kinds 0 to 6.
 */
package unnamed;

public final class LevelTables {
	public static int fallSpeed(int level) {
		return switch (level) {
			case 1 -> 1000;
			case 2 -> 793;
			case 3 -> 618;
			case 4 -> 473;
			case 5 -> 355;
			case 6 -> 262;
			case 7 -> 190;
			case 8 -> 135;
			case 9 -> 94;
			case 10 -> 64;
			case 11 -> 43;
			case 12 -> 28;
			case 13 -> 18;
			case 14 -> 11;
			case 15 -> 7;
			case 16 -> 4;
			case 17 -> 1;
			case 18 -> 1;
			case 19 -> 0;
			case 20 -> 0;
			default -> 0;
		};
	}

	public static int lockDelay(int level) {
		return level < 21 ? 500 : switch (level) {
			case 21 -> 460;
			case 22 -> 420;
			case 23 -> 380;
			case 24 -> 340;
			case 25 -> 300;
			case 26 -> 260;
			case 27 -> 220;
			case 28 -> 180;
			case 29 -> 140;
			default -> 100;
		};
	}

	public static int[] spawnPosition(int pieceKind) {
		// Returns the shared inner array itself, so a caller that changes it alters later results.
		return spawnPositions[pieceKind];
	}

	private static int[][] spawnPositions = {
        {4, 21}, {3, 20}, {4, 21}, {5, 21},
        {3, 21}, {4, 21}, {3, 21}
    };

}
