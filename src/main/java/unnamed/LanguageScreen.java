/*
 * Lets the player pick one of five languages, either on first launch or from within the menus.
 * setupLayout fills the labels with localized text and records whether a language was already set.
 * handleCommand applies the choice: it updates the text source, saves the settings and refreshes
 * every open menu. It then leaves by opening the main menu or by popping this screen.
 */
package unnamed;

public final class LanguageScreen extends BaseController {
    /**
     * True when a language was already set on entry, so a choice pops back to the previous menu
     * instead of opening the main menu.
     */
    private boolean returnToMenu;
    
    public LanguageScreen(final MenuManager owner) {
        super(owner);
    }
    
    public final void setupLayout() {
        if (super.focused != null) {
            super.focused.unfocus();
        }
        ((Widget)this.widgets.get("text_eng")).text = Event.getText(288);
        ((Widget)this.widgets.get("text_french")).text = Event.getText(289);
        ((Widget)this.widgets.get("text_ital")).text = Event.getText(290);
        ((Widget)this.widgets.get("text_ger")).text = Event.getText(291);
        ((Widget)this.widgets.get("text_spn")).text = Event.getText(292);
        ((Widget)this.widgets.get("title_text")).text = Event.getText(287);
        // A negative language means none was chosen yet; in that case the "lsk" widget is hidden,
        // so the only way forward is to pick a language.
        if (super.context.app.getLanguage() < 0) {
            this.returnToMenu = false;
            final Widget widget;
            if ((widget = (Widget)this.widgets.get("lsk")) != null) {
                widget.visible = false;
            }
        }
        else {
            this.returnToMenu = true;
        }
        super.setupLayout();
    }
    
    public final void update(final int delta) {
        super.update(delta);
    }
    
    public final boolean onKey(final Command command) {
        // Keys are ignored unless the menu is in phase 1, so input during other phases is not
        // acted on.
        if (this.menuPhase != 1) {
            return false;
        }
        return super.onKey(command);
    }
    
    public final boolean handleCommand(final Widget widget, final String action) {
        if (action.startsWith("setlang")) {
            // An unmatched suffix falls back to 0, so "setlang" alone or an unknown name selects
            // the first language.
            int language = 0;
            if (action.endsWith("french")) {
                language = 1;
            }
            else if (action.endsWith("italian")) {
                language = 2;
            }
            else if (action.endsWith("german")) {
                language = 3;
            }
            else if (action.endsWith("spanish")) {
                language = 4;
            }
            Event.setLanguage(language);
            final Settings settings;
            (settings = super.context.app.settings).language = language;
            settings.save();
            final MenuManager owner = super.context;
            // Every screen on the stack and the current menu re-read their text, so labels in the
            // new language appear without rebuilding them.
            for (int i = 0; i < owner.menuStack.size(); ++i) {
                ((LayoutScreen)owner.menuStack.elementAt(i)).refresh();
            }
            if (owner.currentMenu != null) {
                owner.currentMenu.refresh();
            }
            if (super.focused != null) {
                super.focused.unfocus();
            }
            if (!this.returnToMenu) {
                super.context.app.showMainMenu();
            }
            else {
                super.context.popMenu();
            }
            return true;
        }
        return super.handleCommand(widget, action);
    }
}
