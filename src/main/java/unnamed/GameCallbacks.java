package unnamed;

/**
 * GameCallbacks.java
 * Interface defining callbacks for logic and rendering updates.
 */
public interface GameCallbacks {
	
	/** Resets game state and resources then restarts game */
	void reset();
	
	/** Temporarily pauses game execution */
	void pause();
	
	/** Continues game after being paused */
	void resume();
	
	/**
	 * Called every time the thread updates game state.
	 * @param elapsedTime Time elapsed since last update in milliseconds
	 */
	void tick(long elapsedTime);

	/**
	 * Called every time the thread requests the screen to be redrawn.
	 * @param g CanvasWrapper to use for rendering
	 */
	void renderFrame(CanvasWrapper g);

	/**
	 * Called when an input is pressed.
	 * @param code Input code
	 * @param time Time value passed with the event
	 */
	void onPress(int code, long time);
	
	/**
	 * Called when an input is released.
	 * @param code Input code
	 * @param time Time value passed with the event
	 */
	void onRelease(int code, long time);

	/**
	 * Called when pointer/mouse is pressed and moved to a new location.
	 * @param mouseX New X-coordinate of pointer
	 * @param mouseY New Y-coordinate of pointer
	 */
	void onPointerPress(int mouseX, int mouseY);
	
    /**
     * Called each time pointer/mouse location changes.
     * @param mouseX X-coordinate of pointer
     * @param mouseY Y-coordinate of pointer
     */
	void onPointerDrag(int mouseX, int mouseY);
	
	/**
	 * Called when the pointer is released.
	 * @param mouseX X-coordinate of pointer
	 * @param mouseY Y-coordinate of pointer
	 */
	void onPointerRelease(int mouseX, int mouseY);

 }
