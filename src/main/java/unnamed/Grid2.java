package unnamed;

/** A Stars level map: cells[column][row], total rows. */
public final class Grid2
{
    public int[][] cells;
    public int total;

    public Grid2(int width, int height)
    {
        cells = new int[width][height];
        total = height;
    }
}
