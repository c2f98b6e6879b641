package unnamed;

//
// PlayerInput -- event sink that forwards event 2 and clears
// the left/right hold state on events 4 and 8
//

public final class PlayerInput extends ForwardingSink {

    public int leftPressTime;
    public int rightPressTime;

    public boolean leftHeld;
    public boolean rightHeld;

    /**
     * Both press times start at -1, the same value releaseKey puts back when the matching key is
     * released.
     */
    public PlayerInput(EventSink target) {
        super(target);
        leftPressTime = -1;
        rightPressTime = -1;
    }

    // Returns true if the event was handled
    public final boolean releaseKey(int key) {
        // Keys other than 2, 4 and 8 are not handled and return false, leaving hold state
        // unchanged.
        switch (key) {
            case 2:
                // Notify the target with event 24
                super.target.handleEvent(24, 0);
                return true;
            case 4:
                leftPressTime = -1;
                leftHeld = false;
                return true;
            case 8:
                rightPressTime = -1;
                rightHeld = false;
                return true;
        }
        return false;
    }
}
