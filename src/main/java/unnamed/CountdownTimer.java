package unnamed;

public final class CountdownTimer extends PhaseEmitter {
	public final void tick(int delta) {
		if (active) {
			remaining += delta;

			if (EventIds.isValidTile(primaryKey) && remaining >= threshold) {
				active = false;
				playSound(2);
				target.onSimpleEvent(primaryKey);
			}

			if (EventIds.isValidTile(secondaryKey)) {
				elapsed += delta;

				if (elapsed >= interval) {
					target.onSimpleEvent(secondaryKey);
					elapsed %= interval;
					playSound(1);
				}
			}
		}
	}

	final void consume(long amount) {
		remaining -= amount;
	}

	public final void resetTimers() {
		remaining = elapsed = 0;
		applyDelay();
	}

	public final void start() {
		active = true;
		playSound(0);
	}

	public CountdownTimer(Listener target) {
		this.target = target;
		primaryKey = secondaryKey = -1;
	}

	// the argument is not used; the threshold is always cleared
	public final void clearThreshold(int value) {
		threshold = 0;
		applyDelay();
	}

	public final void setBaseDelay(int delay) {
		baseDelay = delay;
		applyDelay();
	}

	// start below zero so the base delay has to pass first
	private void applyDelay() {
		if (threshold < baseDelay)
			remaining = -baseDelay;
	}

	private Listener target;

	private boolean active;

	public int remaining, interval, primaryKey, secondaryKey;

	private int elapsed, baseDelay, threshold;

}
