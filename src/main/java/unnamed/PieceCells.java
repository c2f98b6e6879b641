package unnamed;

/** Iterates the four x,y cells of a landed piece. */
public final class PieceCells
{
    /**
     * Cell i is stored at [2i] and [2i+1]; index runs 0..3.
     */
    public int[] cells = new int[8];
    public int index;

    public final boolean isDone()
    {
        return index >= 4;
    }

    public final int readX()
    {
        return cells[index << 1];
    }

    public final int readY()
    {
        return cells[(index << 1) + 1];
    }

    public final void advance()
    {
        index++;
    }
}
