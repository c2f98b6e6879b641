/*
 * Counts cleared lines toward a fixed target of 40 and stores the count as one byte in saved
 * state. finishLevel returns true once 40 is reached, so ScoreKeeper does not start another level.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final class SprintGoal extends Goal {
	public SprintGoal() {}

	public final void startLevel(Counter level) {
		lines = 0;
	}

	public final int getProgress() {
		return lines;
	}

	public final int getTarget() {
		return 40;
	}

	public final boolean isReached() {
		return lines == 40;
	}

	public final void addLock(Result result, boolean backToBack, short combo) {
		lines += result.lines;

		// Clamped so the exact test in isReached still fires: 38 lines plus a 4-line clear gives
		// 42, stored as 40.
		if (lines > 40)
			lines = 40;
	}

	public final void readState(DataInputStream in) throws IOException {
		if (in == null)
			return;

		lines = in.readByte();
	}

	public final void writeState(DataOutputStream out) throws IOException {
		out.writeByte(lines);
	}

	public final boolean finishLevel(Counter level) {
		return isReached();
	}

	private int lines = 0;

}
