/*
 * Drives the Stars level picker. level holds the zero-based choice and is always kept inside the
 * unlocked range. showLevel redraws every level-dependent widget after each change. Widget
 * commands move the choice, open the setup screen or go back, and any other command goes to
 * BaseController.
 */
package unnamed;

/**
 * Choice of one of the 60 Stars levels: levels beyond the highest unlocked one are locked;
 * the stars earned on the chosen level are shown. OK opens "stars_setup" for it, back returns to "marathon_select".
 */
public final class StarSelectScreen extends BaseController {

    private static final int LEVELS = 60;

    private int level;
    private Picture starGold;
    private Picture starGray;

    public StarSelectScreen(GameMenuManager factory) {
        super(factory);
    }

    public final void setupLayout() {
        // The star images load first because showLevel, called next, assigns them.
        starGold = PackedResourceStream.readImage(GameApp.findResource("star_gold.png"));
        starGray = PackedResourceStream.readImage(GameApp.findResource("star_gray.png"));
        // Starts on the highest unlocked level, zero-based.
        level = unlocked() - 1;
        showLevel();
        super.setupLayout();
    }

    /** Number of playable levels. */
    private int unlocked() {
        // Clamped to 1..60, so one level stays playable even when starsLevel is 0.
        return Math.max(1, Math.min(LEVELS, context.app.progress.starsLevel));
    }

    private void choose(int chosen) {
        // Out-of-range choices are clamped rather than rejected: with 5 unlocked, choose(7) gives
        // 4 and choose(-1) gives 0.
        level = Math.max(0, Math.min(unlocked() - 1, chosen));
        showLevel();
    }

    private void showLevel() {
        GameProgress progress = context.app.progress;
        Widget widget = (Widget) widgets.get("level_text");
        widget.text = Event.getText(6).concat(new PackedString(" " + (level + 1)));
        widget.layout();
        int stars = 0;
        // Counts which of the four stars are earned and sets each star widget to gold or gray.
        for (int i = 0; i < 4; i++) {
            if (progress.stars[level][i]) {
                stars++;
            }
            ((Widget) widgets.get("star_" + (i + 1))).picture = progress.stars[level][i] ? starGold : starGray;
        }
        widget = (Widget) widgets.get("stars_text");
        widget.text = new PackedString(stars + "/4");
        widget.layout();
        ((Widget) widgets.get("planet")).picture =
                PackedResourceStream.readImage(GameApp.findResource("planet_1_red.png") + level * 8 / LEVELS);
        ((Widget) widgets.get("arrow_left")).visible = level > 0;
        ((Widget) widgets.get("arrow_right")).visible = level < unlocked() - 1;
    }

    private void startLevel() {
        // showMenu may leave the new screen in pendingMenu, so the level goes there if set, else
        // to currentMenu; that screen must be a StarsSetupScreen.
        context.showMenu("stars_setup");
        ((StarsSetupScreen) (context.pendingMenu != null ? context.pendingMenu : context.currentMenu)).starsLevel = level;
    }

    private void back() {
        // With an empty stack, marathon_select is shown and the main menu is pushed, so a later
        // popMenu has something to return to.
        if (context.menuStack.size() > 0) {
            context.popMenu();
        } else {
            context.showMenu("marathon_select");
            String main = context.app.getMainMenuName();
            context.menuStack.push(context.loadMenu(main, main));
        }
    }

    public final boolean handleCommand(Widget widget, String action) {
        if (action.compareTo("start_level") == 0) {
            startLevel();
            return true;
        }
        if (action.compareTo("level_prev") == 0) {
            choose(level - 1);
            return true;
        }
        if (action.compareTo("level_next") == 0) {
            choose(level + 1);
            return true;
        }
        if (action.compareTo("back") == 0) {
            back();
            return true;
        }
        return super.handleCommand(widget, action);
    }
}
