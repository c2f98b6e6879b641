package unnamed;

/**
 * Constant tables of the game.
 */
public interface GameTables {

    /** Packed image transform (0..7) to javax.microedition.lcdui.game.Sprite.TRANS_* (4..7 turn by 90 degrees). */
    byte[][] spriteTransforms = { { 0, 1, 2, 3, 4, 5, 6, 7 } };

    /**
     * Power-ups 1..6 by [power-up - 1][row][level - 1]: row 0 price in coins, row 1 rank (1..20) that unlocks
     * the level, row 2 strength (a count for power-ups 2..4, a percentage for 1, 5 and 6).
     */
    int[][][] powerupTable = {
        { { 40, 80, 120 }, { 1, 6, 12 }, { 20, 35, 50 } },
        { { 50, 100, 150 }, { 1, 7, 13 }, { 2, 3, 4 } },
        { { 60, 120, 180 }, { 2, 8, 14 }, { 3, 5, 8 } },
        { { 70, 140, 210 }, { 3, 9, 15 }, { 1, 2, 3 } },
        { { 80, 160, 240 }, { 4, 10, 17 }, { 25, 40, 60 } },
        { { 90, 180, 270 }, { 5, 11, 19 }, { 25, 40, 55 } },
    };

    /** Experience needed for each of the 20 ranks. */
    int[] rankBounds = {
        0, 200, 500, 900, 1400, 2000, 2700, 3500, 4400, 5400,
        6500, 7700, 9000, 10400, 11900, 13500, 15200, 17000, 18900, 20900,
    };

    /** The 19 awards: what each tier (base, gold, platinum) asks for; 0 where the condition is not a number. */
    int[][] rewardThresholds = {
        { 50, 250, 1000 },          // gems collected
        { 10, 30, 60 },             // Stars level cleared
        { 3, 5, 8 },                // combo streak
        { 0, 0, 0 },
        { 50000, 150000, 300000 },  // Marathon score
        { 0, 0, 0 },
        { 0, 0, 0 },
        { 20, 25, 30 },             // Endless level reached
        { 5, 10, 20 },              // rank reached
        { 2, 4, 6 },                // power-ups collected in a cleared Stars level
        { 5, 3, 2 },                // Sprint finished within minutes
        { 500, 2000, 5000 },        // coins owned
        { 0, 0, 0 },
        { 1, 5, 10 },               // Stars levels cleared without rotating
        { 0, 0, 0 },
        { 0, 0, 0 },
        { 0, 0, 0 },
        { 0, 0, 0 },
        { 0, 0, 0 },
    };

    /** Speed level a Stars level starts at, per block of 15 levels. */
    int[] rushStartLevels = { 1, 4, 7, 10 };

    /** Seconds left needed for each of the 4 stars of a Stars level. */
    int[] starThresholds = { 0, 15, 30, 45 };
}
