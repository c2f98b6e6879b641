package unnamed;

/** What one piece lock did: lines, T-spin kind, drops, power-up cells, perfect clear, bonus colours. */
public final class Result
{
    public int kind;
    public int variant = -1;
    public boolean bonus;
    public int wilds;
    public int scatters;
    public int bonusSpins;
    public int tier;
    public int[] counts = new int[5];
}
