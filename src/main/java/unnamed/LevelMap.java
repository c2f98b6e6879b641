package unnamed;

/** A Stars level map: cells[column][row], total rows. */
public final class LevelMap
{
    public int[][] cells;
    public int total;

    public LevelMap(int width, int height)
    {
        cells = new int[width][height];
        total = height;
    }
}
