/*
 * A timer driven by tick deltas that does nothing until start is called. remaining counts up from
 * minus the base delay and fires timeoutEvent once when it reaches the threshold. elapsed
 * separately fires tickEvent every interval. Both events begin unset at -1.
 */
package unnamed;

public final class CountdownTimer extends PhaseEmitter {
	public final void tick(int delta) {
		if (active) {
			remaining += delta;

			// A timeout stops the timer, but the tick check below still runs in this same call.
			if (EventIds.isSet(timeoutEvent) && remaining >= threshold) {
				active = false;
				emitPhase(2);
				target.onSimpleEvent(timeoutEvent);
			}

			if (EventIds.isSet(tickEvent)) {
				elapsed += delta;

				if (elapsed >= interval) {
					target.onSimpleEvent(tickEvent);
					// Keeping the remainder preserves overshoot, e.g. interval 100 and elapsed 130
					// leaves 30. Only one tick fires per call, even when elapsed spans several
					// intervals.
					elapsed %= interval;
					emitPhase(1);
				}
			}
		}
	}

	final void addTime(long amount) {
		remaining -= amount;
	}

	public final void resetTimers() {
		remaining = elapsed = 0;
		applyDelay();
	}

	public final void start() {
		active = true;
		emitPhase(0);
	}

	public CountdownTimer(Listener target) {
		this.target = target;
		timeoutEvent = tickEvent = -1;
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

	public int remaining, interval, timeoutEvent, tickEvent;

	private int elapsed, baseDelay, threshold;

}
