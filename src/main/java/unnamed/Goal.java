package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** The goal of a mode. */
public abstract class Goal
{
    /** Sets a new goal for the level. */
    public abstract void charge(Counter level);

    public abstract int getCredits();

    public abstract int getPayout();

    /** True once the goal is reached. */
    public abstract boolean hasPendingWin();

    public abstract void record(Result result, boolean backToBack, short combo);

    /** Called when the goal is reached; true if no new goal follows. */
    public abstract boolean canCharge(Counter level);

    public abstract void readState(DataInputStream in) throws IOException;

    public abstract void writeState(DataOutputStream out) throws IOException;
}
