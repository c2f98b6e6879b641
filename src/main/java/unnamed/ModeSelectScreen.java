/*
 * Mode selection menu that moves among four panels: 0 is the mode list with a description box, 1
 * is the new-or-resume prompt, 2 is the marathon level grid and 3 is the erase-save prompt.
 * handleCommand moves forward through the panels and starts modes via context.showMenu. In onKey,
 * back (32) steps back one panel, and paintWidget draws each level button.
 */
package unnamed;

public final class ModeSelectScreen extends BaseController {
    private int panel;
    /**
     * Eight icons are indexed by the formula in paintWidget; the sprite frames are loaded out of
     * order, so slot and frame numbers differ.
     */
    private Picture[] levelIcons;
    private Picture levelFrame;
    
    ModeSelectScreen(final GameMenuManager owner) {
        super(owner);
        this.levelIcons = new Picture[8];
        this.panel = 0;
        this.levelFrame = PackedResourceStream.readImage(64);
        this.levelIcons[0] = PackedResourceStream.readImage(54);
        this.levelIcons[4] = GameApp.loadSprite(54, 0);
        this.levelIcons[5] = GameApp.loadSprite(54, 1);
        this.levelIcons[3] = GameApp.loadSprite(54, 2);
        this.levelIcons[1] = GameApp.loadSprite(54, 3);
        this.levelIcons[6] = GameApp.loadSprite(54, 4);
        this.levelIcons[7] = GameApp.loadSprite(54, 5);
        this.levelIcons[2] = GameApp.loadSprite(54, 6);
    }
    
    public final boolean handleCommand(final Widget widget, final String action) {
        if (action.compareTo("marathon_select") == 0) {
            // Ignored while the resume prompt or level grid is already showing, so a repeated
            // select does not rerun the transition.
            if (this.panel != 1 && this.panel != 2) {
                // With a saved marathon the player first chooses new or resume (panel 1);
                // otherwise the level grid opens directly (panel 2). In both cases the marathon
                // button is barred from taking focus behind the panel.
                if (super.context.app.progress.hasSavedMarathon) {
                    ((Widget)this.widgets.get("new_resume")).show(500);
                    ((Widget)this.widgets.get("description_box")).hide();
                    ((Widget)this.widgets.get("modes")).hide();
                    ((Widget)this.widgets.get("marathon")).allowFocus = false;
                    ((Widget)this.widgets.get("marathon")).unfocus();
                    this.panel = 1;
                }
                else {
                    ((Widget)this.widgets.get("description_box")).hide();
                    ((Widget)this.widgets.get("modes")).hide();
                    ((Widget)this.widgets.get("level_select")).show(500);
                    ((Widget)this.widgets.get("marathon")).allowFocus = false;
                    ((Widget)this.widgets.get("marathon")).unfocus();
                    this.panel = 2;
                }
            }
            return true;
        }
        if (action.compareTo("marathon_resume") == 0) {
            // The resume flag is written to context.pendingMenu only after showMenu has been asked
            // for the marathon menu.
            super.context.showMenu("marathon");
            ((MarathonMode)super.context.pendingMenu).resumeSaved = true;
            return true;
        }
        if (action.compareTo("marathon_level") == 0) {
            // Choosing a new game from the resume prompt first asks to erase the save (panel 3);
            // in other panels the action is consumed with no effect.
            if (this.panel == 1) {
                ((Widget)this.widgets.get("erase_prompt")).show(0);
                this.panel = 3;
            }
            return true;
        }
        if (action.startsWith("start_marathon ")) {
            // Skips the 15-character prefix, so start_marathon 7 yields level 7; a non-numeric
            // suffix throws NumberFormatException.
            final String level = action.substring(15);
            super.context.showMenu("marathon");
            PlayScreen.setLevel(Integer.parseInt(level));
            return true;
        }
        if (action.compareTo("start_endless") == 0) {
            // Endless runs as marathon level 16. It opens when the progress flag or the unlocks
            // setting is on; otherwise the action is consumed and nothing opens.
            if (super.context.app.progress.endlessUnlocked || super.context.app.settings.unlocks) {
                super.context.showMenu("marathon");
                PlayScreen.setLevel(16);
            }
            return true;
        }
        if (action.compareTo("start_sprint") == 0) {
            super.context.showMenu("sprint");
            return true;
        }
        if (action.compareTo("start_rush") == 0) {
            super.context.showMenu("star_select");
            return true;
        }
        if (action.startsWith("select ")) {
            final Widget description = (Widget)this.widgets.get("description");
            final String selected;
            // Fills the description for the chosen mode, relays out the box and scrolls its first
            // child back to the top; this branch still returns false, so the action stays
            // unconsumed.
            if ((selected = action.substring(7)).compareTo("marathon") == 0) {
                description.text = Event.getText(56);
                description.layout();
            }
            else if (selected.compareTo("sprint") == 0) {
                description.text = Event.getText(58);
                description.layout();
            }
            else if (selected.compareTo("stars") == 0) {
                description.text = Event.getText(57);
                description.layout();
            }
            ((Widget)this.widgets.get("description_box")).layout();
            ((Widget)((Widget)this.widgets.get("description_box")).children.elementAt(0)).scrollOffsetY = 0L;
        }
        return false;
    }
    
    public final boolean onKey(final Command command) {
        // Only commands of type 1 are handled here; anything else, and any key not handled below,
        // goes to the base controller.
        if (command.type == 1) {
            int handled = 0;
            switch (command.keyCode) {
                case 32: {
                    switch (this.panel) {
                        case 0: {
                            // With an empty menu stack, the main menu is pushed first so that
                            // popMenu has a menu to return to.
                            if (super.context.menuStack.size() == 0) {
                                final String mainMenu;
                                super.context.menuStack.push(super.context.loadMenu(mainMenu = super.context.app.getMainMenuName(), mainMenu));
                            }
                            super.context.popMenu();
                            break;
                        }
                        case 1: {
                            ((Widget)this.widgets.get("new_resume")).hide();
                            ((Widget)this.widgets.get("description_box")).show(500);
                            ((Widget)this.widgets.get("modes")).show(500);
                            ((Widget)this.widgets.get("marathon")).allowFocus = true;
                            this.panel = 0;
                            break;
                        }
                        case 2: {
                            // Back from the level grid returns to the resume prompt when a save
                            // exists, else to the mode list, mirroring the forward path in
                            // handleCommand.
                            if (super.context.app.progress.hasSavedMarathon) {
                                ((Widget)this.widgets.get("level_select")).hide();
                                ((Widget)this.widgets.get("new_resume")).show(1000);
                                this.panel = 1;
                                break;
                            }
                            ((Widget)this.widgets.get("level_select")).hide();
                            ((Widget)this.widgets.get("description_box")).show(1000);
                            ((Widget)this.widgets.get("modes")).show(1000);
                            ((Widget)this.widgets.get("marathon")).allowFocus = true;
                            this.panel = 0;
                            break;
                        }
                        case 3: {
                            ((Widget)this.widgets.get("erase_prompt")).hide();
                            this.panel = 1;
                            break;
                        }
                    }
                    handled = 1;
                    break;
                }
                case 16:
                case 64:
                case 4096: {
                    // The confirm keys act only on the erase prompt: they clear and persist the
                    // saved-marathon flag, then open the level grid for a new game.
                    if (this.panel == 3) {
                        super.context.app.progress.hasSavedMarathon = false;
                        super.context.app.progress.save();
                        ((Widget)this.widgets.get("new_resume")).hide();
                        ((Widget)this.widgets.get("erase_prompt")).hide();
                        ((Widget)this.widgets.get("level_select")).show(500);
                        this.panel = 2;
                        handled = 1;
                        break;
                    }
                    break;
                }
            }
            if (handled != 0) {
                return true;
            }
        }
        return super.onKey(command);
    }
    
    public final void setupLayout() {
        if (this.panel == 0) {
            // Runs the select action through the context so the marathon description is filled on
            // entry, then focuses the marathon button.
            super.context.handleAction(this, null, "select marathon");
            ((Widget)this.widgets.get("marathon")).focus();
        }
        // Only the progress flag swaps in the unlocked endless button here; the unlocks setting is
        // checked only when endless is started.
        if (super.context.app.progress.endlessUnlocked) {
            ((Widget)this.widgets.get("button_endless_locked")).hide();
            ((Widget)this.widgets.get("button_endless")).show(0);
        }
    }
    
    public final void update(final int delta) {
        super.update(delta);
    }
    
    public final void paintWidget(final CanvasWrapper canvas, final Widget widget, final int offsetX, final int offsetY, final int alpha) {
        // The rsk softkey is not drawn while the resume prompt or the level grid is open.
        if ((this.panel == 1 || this.panel == 2) && widget.name.equals("rsk")) {
            return;
        }
        // Level buttons are named level_N; level_select is the grid container and is skipped.
        if (widget.name.startsWith("level_") && !widget.name.equals("level_select")) {
            canvas.drawSpriteAt(this.levelFrame, widget.getAbsX() + 4, widget.getAbsY() + 5, 20);
            final int level = Integer.parseInt(widget.name.substring(6));
            // The icon slot is (level-1)/5 + (level-1)%5: level 7 gives 1 + 1 = slot 2, and level
            // 16 gives 3 + 0 = slot 3.
            canvas.drawSpriteAt(this.levelIcons[(level - 1) / 5 + (level - 1) % 5], widget.getAbsX() + 2, widget.getAbsY() + 2, 20);
            Event.setFont(((Widget)this.widgets.get("rsk")).font);
            // The level number is drawn in the rsk font, offset by half the first icon's width and
            // a quarter of its height.
            Event.drawText(new PackedString(new StringBuffer().append(level).append("").toString()), widget.getAbsX() + this.levelIcons[0].getWidth() / 2, widget.getAbsY() + this.levelIcons[0].getHeight() / 4, 3);
        }
        super.paintWidget(canvas, widget, offsetX, offsetY, alpha);
    }
}
