package unnamed;

/** Iterates the four x,y cells of a landed piece. */
public final class PieceCells
{
    public int[] cells = new int[8];
    public int slot;

    public final boolean isDone()
    {
        return slot >= 4;
    }

    public final int readX()
    {
        return cells[slot << 1];
    }

    public final int readY()
    {
        return cells[(slot << 1) + 1];
    }

    public final void advance()
    {
        slot++;
    }
}
