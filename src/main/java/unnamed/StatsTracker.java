package unnamed;

public final class StatsTracker implements Listener {
	public final void onEvent(int type, int value) {
		switch (type) {
			case 11 -> {
				if (value > 0)
					stats.level = value;
			}
			case 29 -> {
				if (value > 0)
					stats.bonusLevel = value;

				stats.counts[value]++;
			}
			case 13 -> stats.counts[value]++;
			case 17 -> {
				stats.triggered = true;
				stats.triggerValue = value;
			}
			case 18 -> stats.total += value;
			case 19 -> stats.extraTotal += value;
			case 20 -> stats.marker = value;
		}
	}

	public Context stats = new Context();

	public final void resetStats() {
		stats.level = 0;
		stats.marker = -1;
		stats.triggerValue = 0;
		stats.total = 0;
		stats.extraTotal = 0;
		stats.bonusLevel = 0;
		stats.triggered = false;
	}

	public final void onSimpleEvent(int type) {
		onEvent(type, 0);
	}

}
