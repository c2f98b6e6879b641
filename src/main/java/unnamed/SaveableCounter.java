package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final class SaveableCounter extends Record
{
    /** Counter value, saved and restored as a single byte. */
    private int time = 0;
    /** Set once the board's gravity has reached zero. */
    private boolean done;
    
    /** The game. */
    private MinesweeperGame board;
    
    public SaveableCounter()
    {
    }
    
    SaveableCounter(MinesweeperGame board)
    {
        this.board = board;
    }
    
    public final void charge(Counter result)
    {
        this.done = false;
        this.time = 0;
    }

    public final int getCredits()
    {
        return this.time;
    }

    public final int getPayout()
    {
        return 40;
    }

    public final boolean hasPendingWin()
    {
        return this.done;
    }

    public final void record(Result ctx, boolean advance, short gravity)
    {
        if (board.getGravity() == 0)
            this.done = true;
    }
    
    public final void readState(DataInputStream is)
            throws IOException
    {
        if (is != null)
            this.time = (int)is.readByte();
    }

    public final void writeState(DataOutputStream os)
            throws IOException
    {
        os.writeByte((byte)this.time);
    }

    public final boolean canCharge(Counter result)
    {
        return this.done;
    }
}
