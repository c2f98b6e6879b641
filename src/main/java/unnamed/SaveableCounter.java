package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final class SaveableCounter extends Counter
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
    
    final void reset(GameState result)
    {
        this.done = false;
        this.time = 0;
    }

    final int getCount()
    {
        return this.time;
    }

    final int getLimit()
    {
        return 40;
    }

    final boolean isDone()
    {
        return this.done;
    }

    final void update(Context ctx, boolean advance, short gravity)
    {
        if (board.getGravity() == 0)
            this.done = true;
    }
    
    final void readState(DataInputStream is)
            throws IOException
    {
        if (is != null)
            this.time = (int)is.readByte();
    }

    final void writeState(DataOutputStream os)
            throws IOException
    {
        os.writeByte((byte)this.time);
    }

    final boolean isFinished(GameState result)
    {
        return this.done;
    }
}
