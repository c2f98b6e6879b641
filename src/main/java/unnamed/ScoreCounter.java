package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

//
// ScoreCounter -- score accumulated towards a limit
//

final class ScoreCounter extends Record {

    private int score;
    private int limit;

    public ScoreCounter() {
        this.score = 0;
        this.limit = 0;
    }

    // Reset score; limit is count * 5
    public final void charge(Counter gc) {
        score = 0;
        limit = gc.count * 5;
    }

    public final int getCredits() {
        return score;
    }

    public final int getPayout() {
        return limit;
    }

    // True once score >= limit
    public final boolean hasPendingWin() {
        return score >= limit;
    }

    public final void record(Result context, boolean gain, short gainLimit) {
        int rawScore = 0;
        switch (context.variant) {
            case -1:
                rawScore = -1;
                switch (context.kind) {
                    case 0: rawScore = 0;  break;
                    case 1: rawScore = 1;  break;
                    case 2: rawScore = 3;  break;
                    case 3: rawScore = 5;  break;
                    case 4: rawScore = 8;  break;
                }
                break;
            case 1: rawScore = (context.kind == 0) ? 1 : 2; break;
            case 0:
                rawScore = -1;
                switch (context.kind) {
                    case 0: rawScore = 4;  break;
                    case 1: rawScore = 8;  break;
                    case 2: rawScore = 12; break;
                    case 3: rawScore = 16; break;
                }
                break;
        }

        if (gain) {
            rawScore += rawScore >> 1;
        }
        rawScore += Math.min(gainLimit >> 1, 5);

        score += rawScore;
    }

    public final boolean canCharge(Counter gc) {
        gc.count++;
        return false;
    }

    public final void readState(DataInputStream dis) throws IOException {
        if (dis != null) {
            score = dis.readShort();
            limit = dis.readShort();
        }
    }

    public final void writeState(DataOutputStream dos) throws IOException {
        dos.writeShort(score);
        dos.writeShort(limit);
    }
}
