package unnamed;

public final class LockTracker implements Listener {
	public final void onEvent(int type, int value) {
		switch (type) {
			case 11 -> {
				if (value > 0)
					stats.kind = value;
			}
			case 29 -> {
				if (value > 0)
					stats.tier = value;

				stats.counts[value]++;
			}
			case 13 -> stats.counts[value]++;
			case 17 -> {
				stats.bonus = true;
				stats.wilds = value;
			}
			case 18 -> stats.scatters += value;
			case 19 -> stats.bonusSpins += value;
			case 20 -> stats.variant = value;
		}
	}

	public Result stats = new Result();

	public final void resetStats() {
		stats.kind = 0;
		stats.variant = -1;
		stats.wilds = 0;
		stats.scatters = 0;
		stats.bonusSpins = 0;
		stats.tier = 0;
		stats.bonus = false;
	}

	public final void onSimpleEvent(int type) {
		onEvent(type, 0);
	}

}
