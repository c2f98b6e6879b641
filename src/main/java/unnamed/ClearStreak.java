package unnamed;

/**
 * ClearStreak.java
 * Represents a toggle state with multiple possible states (off, on, locked).
 * Tracks the current state and comboStage associated with the toggle.
 */
public final class ClearStreak {
	
	/** Possible toggle states */
	public static final int OFF = 0, ON = 1, LOCKED = 2;

	/** Current state of the toggle */
	public int state = OFF;
	
	/** Score value associated with the toggle state */
	public int comboStage = 0;
	
	/**
	 * This is a short, the type Goal.addLock takes for its combo. isBackToBack needs two advance
	 * calls from OFF (OFF to ON, then ON to LOCKED), and further calls keep LOCKED.
	 */
	public short combo;
	
	/**
	 * Checks if the toggle has been finished/locked.
	 * @return true if the toggle state is LOCKED, false otherwise
	 */
	public final boolean isBackToBack() { if (state == LOCKED) return true; else return false;}

	/**
	 * Advances the toggle to the next state.
	 * Goes from OFF to ON, and from any other state to LOCKED.
	 */
	public final void advance() { state = (state == OFF ? ON : LOCKED); }
	
}
