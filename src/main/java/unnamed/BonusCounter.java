package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final class BonusCounter extends Record {
	public BonusCounter() {}

	public final void reset(Counter counter) {
		bonus = 0;
	}

	final int getBonus() {
		return bonus;
	}

	final int getMaxBonus() {
		return 40;
	}

	final boolean isFull() {
		return bonus == 40;
	}

	final void accumulate(Context context, boolean flag, short amount) {
		bonus += context.level;

		if (bonus > 40)
			bonus = 40;
	}

	final void load(DataInputStream in) throws IOException {
		if (in == null)
			return;

		bonus = in.readByte();
	}

	final void save(DataOutputStream out) throws IOException {
		out.writeByte(bonus);
	}

	final boolean isReady(Counter counter) {
		return isFull();
	}

	private int bonus = 0;

}
