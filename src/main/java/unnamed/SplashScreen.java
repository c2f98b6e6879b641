package unnamed;

/**
 * The first screen: shows the (seasonal) splash for two seconds or until a key is released,
 * then the language choice on the first run, else the main menu.
 */
public final class SplashScreen extends BaseController {

    private static final int SHOW_TIME = 2000;

    private int shownTime;

    public SplashScreen(GameMenuManager factory) {
        super(factory);
    }

    public final void setupLayout() {
        // Reset on every layout so each showing waits the full SHOW_TIME again.
        shownTime = 0;
        super.setupLayout();
    }

    public final void update(int delta) {
        super.update(delta);
        shownTime += delta;
        if (shownTime >= SHOW_TIME) {
            next();
        }
    }

    public final boolean onKey(Command command) {
        if (command.type == 1) {
            next();
        }
        // Every key is consumed, though only type 1 leaves the screen.
        return true;
    }

    public final boolean handleTouch(Event event) {
        if (event.type == 2) {
            next();
        }
        return true;
    }

    private void next() {
        // Timer, key and touch can all call next; only menuPhase 1 switches menus, so calls in any
        // other phase do nothing.
        if (menuPhase != 1) {
            return;
        }
        GameApp resources = context.app;
        context.showMenu(resources.getLanguage() < 0 ? "language" : resources.getMainMenuName());
    }
}
