/*
 * Tracks whether a level is finished: addLock sets the done flag when the engine reports no rows
 * left, and isReached and finishLevel both return that flag until startLevel clears it. The
 * private progress counter is reset by startLevel and otherwise only changes through readState, so
 * getProgress stays 0 unless state is restored.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final class StarsGoal extends Goal
{
    /** Counter value, saved and restored as a single byte. */
    private int progress = 0;
    /** Set once the board's gravity has reached zero. */
    private boolean done;
    
    /** The game. */
    private StarsEngine game;
    
    public StarsGoal()
    {
    }
    
    StarsGoal(StarsEngine game)
    {
        this.game = game;
    }
    
    public final void startLevel(Counter level)
    {
        this.done = false;
        this.progress = 0;
    }

    public final int getProgress()
    {
        return this.progress;
    }

    public final int getTarget()
    {
        return 40;
    }

    public final boolean isReached()
    {
        return this.done;
    }

    public final void addLock(Result result, boolean backToBack, short combo)
    {
        // Once set, done stays true until the next startLevel; nothing here clears it if the row
        // count rises again.
        if (game.getRowsLeft() == 0)
            this.done = true;
    }
    
    public final void readState(DataInputStream is)
            throws IOException
    {
        // A null stream leaves progress unchanged; readByte is signed, so a stored value above 127
        // comes back negative.
        if (is != null)
            this.progress = is.readByte();
    }

    public final void writeState(DataOutputStream os)
            throws IOException
    {
        os.writeByte(this.progress);
    }

    public final boolean finishLevel(Counter level)
    {
        return this.done;
    }
}
