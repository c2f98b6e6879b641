/*
 * Deals piece ids 0 to 6 in shuffled runs of seven, refilling and reshuffling the bag each time
 * all seven have been drawn.
 */
package unnamed;

/** 7-bag piece randomizer: each run of 7 pieces holds every piece once. */
public final class PieceBag
{
    public int[] bag = new int[7];
    /**
     * Starts at 7, so the first draw fills the bag.
     */
    public int drawn = 7;
    private SeededRandom random;

    public PieceBag(SeededRandom random)
    {
        this.random = random;
    }

    public PieceBag(SeedHolder seed)
    {
        this(new SeededRandom(seed));
    }

    public final int draw()
    {
        if (drawn >= 7) {
            for (int i = 0; i < 7; i++)
                bag[i] = i;
            // Fisher-Yates shuffle: each i from 6 down to 1 swaps with a j in the range 0 to i.
            for (int i = 6; i > 0; i--) {
                int j = random.nextInt(i + 1);
                int t = bag[i];
                bag[i] = bag[j];
                bag[j] = t;
            }
            drawn = 0;
        }
        return bag[drawn++];
    }
}
