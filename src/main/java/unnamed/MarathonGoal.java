/*
 * Tracks weighted line credit toward a per-level target: startLevel sets the target from the level
 * counter, addLock adds credit for each lock Result, isReached compares the two, and readState and
 * writeState persist both as shorts in the same order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

//
// MarathonGoal -- lines accumulated towards a goal
//

final class MarathonGoal extends Goal {

    private int lines;
    private int goal;

    public MarathonGoal() {
        this.lines = 0;
        this.goal = 0;
    }

    // Reset lines; goal is count * 5
    public final void startLevel(Counter level) {
        lines = 0;
        // Level 3 gives a target of 15.
        goal = level.count * 5;
    }

    public final int getProgress() {
        return lines;
    }

    public final int getTarget() {
        return goal;
    }

    // True once lines >= goal
    public final boolean isReached() {
        return lines >= goal;
    }

    /**
     * Plain clears give 0, 1, 3, 5 or 8 for 0 to 4 lines, tSpin 0 gives 4, 8, 12 or 16 for 0 to 3
     * lines, and tSpin 1 gives 1 or 2. A plain triple (5) with backToBack becomes 5 + 2 = 7, and
     * combo 6 then adds 3 for 10.
     */
    public final void addLock(Result result, boolean backToBack, short combo) {
        int awarded = 0;
        switch (result.tSpin) {
            case -1:
                awarded = -1;
                switch (result.lines) {
                    case 0: awarded = 0;  break;
                    case 1: awarded = 1;  break;
                    case 2: awarded = 3;  break;
                    case 3: awarded = 5;  break;
                    case 4: awarded = 8;  break;
                }
                break;
            case 1: awarded = (result.lines == 0) ? 1 : 2; break;
            case 0:
                awarded = -1;
                switch (result.lines) {
                    case 0: awarded = 4;  break;
                    case 1: awarded = 8;  break;
                    case 2: awarded = 12; break;
                    case 3: awarded = 16; break;
                }
                break;
        }

        if (backToBack) {
            awarded += awarded >> 1;
        }
        // The combo bonus is half the combo, capped at 5, so a combo of 10 or more adds 5.
        awarded += Math.min(combo >> 1, 5);

        lines += awarded;
    }

    public final boolean finishLevel(Counter level) {
        // Returns false after advancing the level count.
        level.count++;
        return false;
    }

    public final void readState(DataInputStream dis) throws IOException {
        if (dis != null) {
            lines = dis.readShort();
            goal = dis.readShort();
        }
    }

    public final void writeState(DataOutputStream dos) throws IOException {
        dos.writeShort(lines);
        dos.writeShort(goal);
    }
}
