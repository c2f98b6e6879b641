package unnamed;

/**
 * A key event handed to the menus: the key mask and whether it is a press (0) or a release (1).
 */
public final class Command {

    public int keyCode;
    public int type;

    public Command(int keyCode, int type, byte unused) {
        this.keyCode = keyCode;
        this.type = type;
    }
}
