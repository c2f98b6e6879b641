package unnamed;

/** What one piece lock did: lines, T-spin kind, drops, power-up cells, perfect clear, bonus colours. */
public final class Result
{
    public int lines;
    /**
     * -1 means no T-spin; ScoreKeeper scores kinds 0 and 1 differently.
     */
    public int tSpin = -1;
    public boolean hardDropped;
    public int hardDropCells;
    public int softDropCells;
    public int powerupCells;
    public int perfectClear;
    public int[] gemCounts = new int[5];
}
