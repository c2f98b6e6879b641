/*
 * Records engine events into one shared Result by switching on the event code; resetStats clears
 * its scalar fields, and MarathonGoal.addLock reads the lines and tSpin values gathered here.
 */
package unnamed;

public final class LockTracker implements Listener {
	public final void onEvent(int type, int value) {
		switch (type) {
			case 11 -> {
				if (value > 0)
					result.lines = value;
			}
			case 29 -> {
				if (value > 0)
					result.perfectClear = value;

				// The event value indexes gemCounts directly, so it must lie within the array;
				// onSimpleEvent passes 0, which bumps slot 0.
				result.gemCounts[value]++;
			}
			case 13 -> result.gemCounts[value]++;
			case 17 -> {
				result.hardDropped = true;
				result.hardDropCells = value;
			}
			case 18 -> result.softDropCells += value;
			case 19 -> result.powerupCells += value;
			case 20 -> result.tSpin = value;
		}
	}

	public Result result = new Result();

	public final void resetStats() {
		result.lines = 0;
		// -1 selects the plain-clear table in MarathonGoal.addLock.
		result.tSpin = -1;
		result.hardDropCells = 0;
		result.softDropCells = 0;
		result.powerupCells = 0;
		result.perfectClear = 0;
		result.hardDropped = false;
	}

	public final void onSimpleEvent(int type) {
		onEvent(type, 0);
	}

}
