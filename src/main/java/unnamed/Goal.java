package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** The goal of a mode. */
public abstract class Goal
{
    /** Sets a new goal for the level. */
    public abstract void startLevel(Counter level);

    /**
     * This is the progress toward getTarget; isReached decides when the goal is met.
     */
    public abstract int getProgress();

    public abstract int getTarget();

    /** True once the goal is reached. */
    public abstract boolean isReached();

    /**
     * This is called after each locked piece with that lock's result.
     */
    public abstract void addLock(Result result, boolean backToBack, short combo);

    /** Called when the goal is reached; true if no new goal follows. */
    public abstract boolean finishLevel(Counter level);

    /**
     * This must read exactly what writeState writes, in the same order.
     */
    public abstract void readState(DataInputStream in) throws IOException;

    public abstract void writeState(DataOutputStream out) throws IOException;
}
