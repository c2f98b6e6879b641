/*
 * Scrolls the about text and leaves the screen on key input. The up masks (1, 512) and down masks
 * (2, 32768) ask the manager to scroll "text_box" by ten units, but only on press; back (32) pops
 * the menu, but only on release.
 */
package unnamed;

/**
 * Help and about: the text in "help_text" scrolls inside "text_box" with up/down; back returns.
 */
public final class AboutScreen extends BaseController {

    private static final String SCROLL_DOWN = "scroll_y 10";
    private static final String SCROLL_UP = "scroll_y -10";

    public AboutScreen(GameMenuManager factory) {
        super(factory);
    }

    public final boolean onKey(Command command) {
        Widget box = (Widget) widgets.get("text_box");
        // Each handled mask returns true on both press and release, so the base class's
        // release-time nav actions never run for these keys. Any other mask falls through to it.
        switch (command.keyCode) {
            case 1:
            case 512:
                if (command.type == 0) {
                    context.handleAction(this, box, SCROLL_UP);
                }
                return true;
            case 2:
            case 32768:
                if (command.type == 0) {
                    context.handleAction(this, box, SCROLL_DOWN);
                }
                return true;
            case 32:
                if (command.type == 1) {
                    context.popMenu();
                }
                return true;
        }
        return super.onKey(command);
    }
}
