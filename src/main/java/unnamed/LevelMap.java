package unnamed;

/** A Stars level map: cells[column][row], rowCount rows. */
public final class LevelMap
{
    public int[][] cells;
    public int rowCount;

    /**
     * cells is column-major: the outer array has width entries, each height long.
     */
    public LevelMap(int width, int height)
    {
        cells = new int[width][height];
        rowCount = height;
    }
}
