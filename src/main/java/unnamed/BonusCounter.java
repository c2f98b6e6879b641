package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final class BonusCounter extends Record {
	public BonusCounter() {}

	public final void charge(Counter counter) {
		bonus = 0;
	}

	public final int getCredits() {
		return bonus;
	}

	public final int getPayout() {
		return 40;
	}

	public final boolean hasPendingWin() {
		return bonus == 40;
	}

	public final void record(Result context, boolean flag, short amount) {
		bonus += context.kind;

		if (bonus > 40)
			bonus = 40;
	}

	public final void readState(DataInputStream in) throws IOException {
		if (in == null)
			return;

		bonus = in.readByte();
	}

	public final void writeState(DataOutputStream out) throws IOException {
		out.writeByte(bonus);
	}

	public final boolean canCharge(Counter counter) {
		return hasPendingWin();
	}

	private int bonus = 0;

}
