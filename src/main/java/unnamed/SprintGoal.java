package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final class SprintGoal extends Goal {
	public SprintGoal() {}

	public final void charge(Counter level) {
		lines = 0;
	}

	public final int getCredits() {
		return lines;
	}

	public final int getPayout() {
		return 40;
	}

	public final boolean hasPendingWin() {
		return lines == 40;
	}

	public final void record(Result result, boolean backToBack, short combo) {
		lines += result.kind;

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

	public final boolean canCharge(Counter level) {
		return hasPendingWin();
	}

	private int lines = 0;

}
