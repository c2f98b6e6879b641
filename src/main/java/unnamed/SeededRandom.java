package unnamed;

/** Linear congruential generator whose state lives in a SeedHolder. */
public final class SeededRandom
{
    private SeedHolder holder;

    public SeededRandom(SeedHolder holder)
    {
        this.holder = holder;
    }

    public final int nextInt(int bound)
    {
        holder.seed = holder.seed * 1103515245 + 12345;
        return ((holder.seed >>> 16) & 0x7fff) % bound;
    }
}
