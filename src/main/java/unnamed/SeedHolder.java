package unnamed;

/** The random state of a game, saved with it. */
public final class SeedHolder
{
    public int seed;
}
