package unnamed;

/** Statistics of one game. */
public final class Counters
{
    /**
     * Nothing here resets the counters, so each game needs a fresh instance to start at 0.
     */
    public int score, lines, singles, doubles, triples, tetrises, backToBackClears, hardDrops, backToBackLocks;
}
