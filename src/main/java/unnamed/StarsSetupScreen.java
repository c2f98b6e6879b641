/*
 * Lets the player buy up to three powerups with coins before a rush level, keeping a working coin
 * balance and a packed list of chosen types. Touching a child of the powerups group sends "select
 * <name>" to fill the info box, while a "powerup N" command toggles a purchase, and paintWidget
 * draws each button bright, dim or locked from that same list. Only the "start" command writes the
 * balance back to progress, then opens the rush screen and hands each chosen slot's type and
 * strength to it. setupLayout must run before painting, because it loads the dim icons.
 */
package unnamed;

/**
 * Rush setup menu where up to three powerups are bought with coins before the rush starts.
 */
public final class StarsSetupScreen extends BaseController {
    /**
     * Bright icons indexed by powerup type minus one, used for types that are currently selected.
     */
    private Picture[] powerupIcons = new Picture[6];
    /**
     * Dim icons with the same indexing; filled in setupLayout rather than the constructor, and
     * cleared by release.
     */
    private Picture[] dimPowerupIcons = new Picture[6];
    private Picture emptyIcon;
    private Picture checkIcon;
    /**
     * Working balance: purchases subtract from it and deselections refund into it, but
     * progress.coins only receives it on "start".
     */
    private int coins;
    /**
     * Number of filled leading entries in selectedPowerups; it never exceeds 3.
     */
    private int selectedCount;
    /**
     * Chosen powerup types (1 to 6), packed at the front with 0 marking an empty slot; the slot
     * index becomes the setPowerup slot on start.
     */
    private int[] selectedPowerups = new int[3];
    /**
     * Level handed to PlayScreen.setLevel when the rush starts.
     */
    int starsLevel = 0;
    /**
     * While true, the wallet notice is shown and onKey swallows every key.
     */
    private boolean notEnoughCoins;

    /**
     * Creates menu, initializes assets required.
     */
    public StarsSetupScreen(MenuManager manager) {
        super(manager);
        this.selectedCount = 0;
        // The balance is read once here, so coins earned elsewhere after construction are not seen
        // by this screen.
        this.coins = manager.app.progress.coins;
        this.checkIcon = PackedResourceStream.readImage(133);

        this.emptyIcon = PackedResourceStream.readImage(234);
        this.powerupIcons[0] = GameApp.loadSprite(228, 61);
        this.powerupIcons[1] = GameApp.loadSprite(229, 61);
        this.powerupIcons[2] = GameApp.loadSprite(231, 61);
        this.powerupIcons[3] = GameApp.loadSprite(230, 61);
        this.powerupIcons[4] = GameApp.loadSprite(233, 61);
        this.powerupIcons[5] = GameApp.loadSprite(232, 61);
        // Matches the widget that setupLayout selects and focuses, so a first touch on powerup_2
        // does not re-send its select command.
        this.selectedName = "powerup_2";
    }
    /**
     * Name of the last touched powerup widget; handleTouch compares against it to skip repeating
     * the same select command.
     */
    private String selectedName;

    /**
     * Unload (dispose) of all graphics resources.
     */
    public final void release() {
        System.out.println("Unloading Rush Setup Menu!");
        this.checkIcon = null;
        this.emptyIcon = null;
        for (int i = 0; i
                < 6; ++i) {
            this.powerupIcons[i] = null;
            this.dimPowerupIcons[i] = null;
        }
        this.selectedName = null;
    }

    /**
     * User presses a key: dismisses the wallet notice, or goes back to the previous menu.
     */
    public final boolean onKey(Command cmd) {
        // Only a press (type 1) of one of the three listed key codes dismisses the notice; any
        // other key is still consumed so nothing reaches the menu behind it.
        if (this.notEnoughCoins) {
            if (cmd.type == 1) {
                if ((cmd.keyCode == 64) || (cmd.keyCode == 4096) || (cmd.keyCode == 16)) {
                    this.notEnoughCoins = false;
                    ((Widget) this.widgets.get("light_wallet")).hide();
                }
            }
            return true;
        }

        // Key code 32 goes back: pop the menu stack when it has entries, otherwise rebuild it.
        if (((cmd.type == 1) && (cmd.keyCode == 32)) && (super.context.menuStack.size() > 0)) {
            super.context.popMenu();
        } else if (((cmd.type == 1) && (cmd.keyCode == 32))) {
            // With an empty stack, the current menu is unloaded and the stack rebuilt as main menu
            // then marathon_select, with star_select shown on top, so a later back walks through
            // those two.
            LayoutScreen currentMenu = super.context.currentMenu;
            super.context.currentMenu = null;
            super.context.unloadMenu(currentMenu);
            super.context.menuStack.removeAllElements();
            String mainMenu = super.context.app.getMainMenuName();
            super.context.menuStack.push(super.context.loadMenu(mainMenu, mainMenu));
            super.context.menuStack.push(super.context.loadMenu("marathon_select", "marathon_select"));
            super.context.setMenu(super.context.loadMenu("star_select", "star_select"));
        } else {
            return super.onKey(cmd);
        }
        return true;
    }

    /**
     * User presses touch screen, handle selected powerup accordingly.
     */
    public final boolean handleTouch(Event ev) {
        Widget powerups = (Widget) this.widgets.get("powerups");
        // Type 2 events skip the hit test and go straight to the base handler.
        if (ev.type != 2) {
            for (int i = 0; i
                    < powerups.children.size(); ++i) {
                Widget w = (Widget) powerups.children.elementAt(i);
                // Bounds are inclusive on both edges, so a point on a shared border hits the
                // earlier child in the list.
                if (ev.x >= w.getAbsX() && ev.x <= w.getAbsX() + w.getDisplayWidth() && ev.y >= w.getAbsY() && ev.y <= w.getAbsY() + w.getDisplayHeight()) {
                    // Re-touching the already selected button sends nothing, but the touch is
                    // still reported as handled.
                    if (!this.selectedName.equals(w.name)) {
                        this.selectedName = w.name;
                        this.handleCommand(w, "select " + w.name);
                    }
                    return true;
                }
            }
        }
        return super.handleTouch(ev);
    }

    /**
     * Perform the action associated with the widget, from user command.
     */
    public final boolean handleCommand(Widget w, String command) {
        if (command.startsWith("powerup ")) {
            // Text after the 8-character "powerup " prefix is the 1-based type; the override
            // level, when positive, replaces every type's unlocked level.
            int i = Integer.parseInt(command.substring(8));
            int powerupLevel = super.context.app.settings.overrideLevel > 0 ? super.context.app.settings.overrideLevel : super.context.app.progress.powerupLevels[i - 1];
            // Level 0 means the type is locked, so the command is refused without touching the
            // balance.
            if (powerupLevel == 0) {
                return false;
            }
            // Deselecting a powerup refunds it and shifts the remaining selections down
            boolean found = false;
            // Searches the slots for type i; on a match it refunds the cost at the current level
            // and shifts later slots left. Example: [2,5,3] with i = 5 refunds at index 1, leaving
            // [2,3,0] and a count of 2.
            for (int ii = 0; ii
                    < 3; ++ii) {
                if (found) {
                    this.selectedPowerups[ii] = ii + 1 < 3 ? this.selectedPowerups[ii + 1] : 0;
                    continue;
                }
                if (this.selectedPowerups[ii] != i) continue;
                this.coins += GameTables.powerupTable[i - 1][0][powerupLevel - 1];
                this.selectedPowerups[ii] = ii + 1 < 3 ? this.selectedPowerups[ii + 1] : 0;
                --this.selectedCount;
                found = true;
            }
            // When there is room, a shortfall shows the wallet notice and returns before the
            // balance text is refreshed.
            if (this.selectedCount < 3) {
                if (this.coins < GameTables.powerupTable[i - 1][0][powerupLevel - 1]) {
                    ((Widget) this.widgets.get("light_wallet")).show(0);
                    this.notEnoughCoins = true;
                    return true;
                }
            }
            // A new type is appended only if it was not just deselected and a slot is free; with
            // three already chosen, the command changes nothing but still returns true.
            if (!found && this.selectedCount < 3) {
                this.coins -= GameTables.powerupTable[i - 1][0][powerupLevel - 1];
                this.selectedPowerups[this.selectedCount++] = i;
            }
            this.updateCoinsText();
            return true;
        } else if (command.startsWith("select powerup_")) {
            int i = Integer.parseInt(command.substring(15));
            Widget powName = (Widget) this.widgets.get("powerup_name");
            Widget powCost = (Widget) this.widgets.get("powerup_cost");
            Widget powDesc = (Widget) this.widgets.get("powerup_desc");
            Widget powLevel = (Widget) this.widgets.get("level");
            Widget box = (Widget) this.widgets.get("info box");
            // Shows every info box child except the description, which each case below hides
            // again.
            for (int ii = 0; ii
                    < box.children.size(); ++ii) {
                Widget child = (Widget) box.children.elementAt(ii);
                if (child.name.equals("powerup_desc")) continue;
                child.show(0);
            }
            // The six cases differ only in the table row and text ids; a locked type shows text
            // 145 as its name, "?" as its cost and text 146 as its level line, and a number
            // outside 1 to 6 matches no case.
            switch (i) {
                case 1: {
                    int powerupLevel = super.context.app.settings.overrideLevel > 0 ? super.context.app.settings.overrideLevel : super.context.app.progress.powerupLevels[0];
                    powName.text = Event.getText(powerupLevel > 0 ? 133 : 145);
                    powDesc.hide();
                    powCost.text = powerupLevel > 0 ? new PackedString(new StringBuffer().append(GameTables.powerupTable[0][0][powerupLevel - 1]).append("").toString()) : new PackedString("?");
                    if (powerupLevel > 0) {
                        // Level line is text 6, a space, the level number and a bar, followed by a
                        // per-type text.
                        powLevel.text = Event.getText(6).concat(new PackedString(new StringBuffer().append(" ").append(powerupLevel).append("|").toString()));
                        powLevel.text = powLevel.text.concat(Event.getText(134));
                    } else {
                        powLevel.text = Event.getText(146);
                    }
                    break;
                }
                case 2: {
                    int powerupLevel = super.context.app.settings.overrideLevel > 0 ? super.context.app.settings.overrideLevel : super.context.app.progress.powerupLevels[1];
                    powName.text = Event.getText(powerupLevel > 0 ? 135 : 145);
                    powDesc.hide();
                    powCost.text = powerupLevel > 0 ? new PackedString(new StringBuffer().append(GameTables.powerupTable[1][0][powerupLevel - 1]).append("").toString()) : new PackedString("?");
                    if (powerupLevel > 0) {
                        powLevel.text = Event.getText(6).concat(new PackedString(new StringBuffer().append(" ").append(powerupLevel).append("|").toString()));
                        powLevel.text = powLevel.text.concat(Event.getText(136));
                    } else {
                        powLevel.text = Event.getText(146);
                    }
                    break;
                }
                case 3: {
                    int powerupLevel = super.context.app.settings.overrideLevel > 0 ? super.context.app.settings.overrideLevel : super.context.app.progress.powerupLevels[2];
                    powName.text = Event.getText(powerupLevel > 0 ? 137 : 145);
                    powDesc.hide();
                    powCost.text = powerupLevel > 0 ? new PackedString(new StringBuffer().append(GameTables.powerupTable[2][0][powerupLevel - 1]).append("").toString()) : new PackedString("?");
                    if (powerupLevel > 0) {
                        powLevel.text = Event.getText(6).concat(new PackedString(new StringBuffer().append(" ").append(powerupLevel).append("|").toString()));
                        powLevel.text = powLevel.text.concat(Event.getText(138));
                    } else {
                        powLevel.text = Event.getText(146);
                    }
                    break;
                }
                case 4: {
                    int powerupLevel = super.context.app.settings.overrideLevel > 0 ? super.context.app.settings.overrideLevel : super.context.app.progress.powerupLevels[3];
                    powName.text = Event.getText(powerupLevel > 0 ? 139 : 145);
                    powDesc.hide();
                    powCost.text = powerupLevel > 0 ? new PackedString(new StringBuffer().append(GameTables.powerupTable[3][0][powerupLevel - 1]).append("").toString()) : new PackedString("?");
                    if (powerupLevel > 0) {
                        powLevel.text = Event.getText(6).concat(new PackedString(new StringBuffer().append(" ").append(powerupLevel).append("|").toString()));
                        powLevel.text = powLevel.text.concat(Event.getText(140));
                    } else {
                        powLevel.text = Event.getText(146);
                    }
                    break;
                }
                case 5: {
                    int powerupLevel = super.context.app.settings.overrideLevel > 0 ? super.context.app.settings.overrideLevel : super.context.app.progress.powerupLevels[4];
                    powName.text = Event.getText(powerupLevel > 0 ? 141 : 145);
                    powDesc.hide();
                    powCost.text = powerupLevel > 0 ? new PackedString(new StringBuffer().append(GameTables.powerupTable[4][0][powerupLevel - 1]).append("").toString()) : new PackedString("?");
                    if (powerupLevel > 0) {
                        powLevel.text = Event.getText(6).concat(new PackedString(new StringBuffer().append(" ").append(powerupLevel).append("|").toString()));
                        powLevel.text = powLevel.text.concat(Event.getText(142));
                    } else {
                        powLevel.text = Event.getText(146);
                    }
                    break;
                }
                case 6: {
                    int powerupLevel = super.context.app.settings.overrideLevel > 0 ? super.context.app.settings.overrideLevel : super.context.app.progress.powerupLevels[5];
                    powName.text = Event.getText(powerupLevel > 0 ? 143 : 145);
                    powDesc.hide();
                    powCost.text = powerupLevel > 0 ? new PackedString(new StringBuffer().append(GameTables.powerupTable[5][0][powerupLevel - 1]).append("").toString()) : new PackedString("?");
                    if (powerupLevel > 0) {
                        powLevel.text = Event.getText(6).concat(new PackedString(new StringBuffer().append(" ").append(powerupLevel).append("|").toString()));
                        powLevel.text = powLevel.text.concat(Event.getText(144));
                    } else {
                        powLevel.text = Event.getText(146);
                    }
                    break;
                }
            }
            // Relayout and reset the scroll so a newly shown entry starts at its top; this branch
            // then falls through to return false.
            powDesc.parent.layout();
            powDesc.parent.scrollOffsetY = 0L;
        } else if (command.startsWith("select ")) {
            Widget box = (Widget) this.widgets.get("info box");
            for (int ii = 0; ii
                    < box.children.size(); ++ii) {
                Widget child = (Widget) box.children.elementAt(ii);
                if (child.name.equals("accent_bar")) continue;
                child.hide();
            }
            ((Widget) this.widgets.get("powerup_desc")).parent.layout();
        } else if (command.compareTo("start") == 0) {
            // Persist the remaining balance first; coins spent here are only saved on this path,
            // not when backing out.
            super.context.app.progress.coins = this.coins;
            super.context.app.progress.save();
            super.context.showMenu("rush");
            // Assumes showMenu("rush") leaves a StarsMode as pendingMenu, since setPowerup is
            // called on it below.
            PlayScreen.setLevel(this.starsLevel);
            int i = 0;
            while (i < 3) {
                int selected;
                int powerupLevel;
                if ((selected = this.selectedPowerups[i]) > 0) {
                    // Levels are 1-based, hence the minus one; with the override it also applies
                    // to every type.
                    powerupLevel = super.context.app.settings.overrideLevel > 0 ? super.context.app.settings.overrideLevel - 1 : super.context.app.progress.powerupLevels[selected - 1] - 1;
                    // Row 2 of a type's table holds strength per level, row 0 its cost. Example:
                    // selectedPowerups [4,1,0] configures slots 0 and 1 from rows 3 and 0, and
                    // skips slot 2.
                    int strength = GameTables.powerupTable[selected - 1][2][powerupLevel];
                    ((StarsMode) super.context.pendingMenu).setPowerup(i, this.selectedPowerups[i], strength);
                }
                ++i;
            }
            return true;
        }
        // Unknown commands, and both select branches, report false.
        return false;
    }

    /**
     * Updates the text of the current coins.
     */
    private void updateCoinsText() {
        ((Widget) this.widgets.get("coins_text")).text = new PackedString(new StringBuffer().append(this.coins).append("").toString());
    }

    /**
     * When this menu is displayed, update powerup costs from the unlocked levels and reset the starting positions.
     */
    public final void setupLayout() {
        int i;
        // Fresh arrays clear any powerup choice left in PlayScreen from an earlier run before
        // setPowerup fills them again.
        PlayScreen.chosenPowerups = new int[3];
        PlayScreen.chosenPowerupStrengths = new int[3];
        // Selecting powerup_2 through the context fills the info box the same way a touch would.
        super.context.handleAction(this, null, "select powerup_2");
        ((Widget) this.widgets.get("powerup_2")).focus();
        i = 0;
        while (i < 6) {
            String name = new StringBuffer().append("powerup_").append(i + 1).toString();
            Widget powerup = (Widget) this.widgets.get(name);
            // Each button's small label shows its cost at the unlocked level, or stays empty while
            // that type is locked.
            int powerupLevel = super.context.app.settings.overrideLevel > 0 ? super.context.app.settings.overrideLevel : super.context.app.progress.powerupLevels[i];
            Widget powerupCost = (Widget) powerup.childrenByName.get("fnt_sml");
            if (powerupLevel > 0) {
                powerupCost.text = new PackedString(new StringBuffer().append(GameTables.powerupTable[i][0][powerupLevel - 1]).append("").toString());
            } else {
                powerupCost.text = new PackedString("");
            }
            ++i;
        }
        // Only the notice and displayed text are reset; selections and the balance are kept as
        // they were.
        this.notEnoughCoins = false;
        this.updateCoinsText();
        this.dimPowerupIcons[0] = PackedResourceStream.readImage(228);
        this.dimPowerupIcons[1] = PackedResourceStream.readImage(229);
        this.dimPowerupIcons[2] = PackedResourceStream.readImage(231);
        this.dimPowerupIcons[3] = PackedResourceStream.readImage(230);
        this.dimPowerupIcons[4] = PackedResourceStream.readImage(233);
        this.dimPowerupIcons[5] = PackedResourceStream.readImage(232);
    }

    /**
     * Display powerup items on to the canvas.
     */
    public final void paintWidget(CanvasWrapper g, Widget w, int scrollX, int scrollY, int alpha) {
        int width;
        int height;
        int powerup;
        // Exact length plus prefix limits this to single-digit names such as powerup_3; the
        // 8-character group name "powerups" is excluded.
        if (w.name.length() == "powerup_1".length() && w.name.startsWith("powerup_")) {
            powerup = Integer.parseInt(w.name.substring(8));
            Widget icon = (Widget) w.childrenByName.get("power_icon");
            // Only the first selectedCount entries are checked, so a leftover type beyond the
            // count is drawn dim.
            boolean found = false;
            for (int ii = 0; ii
                    < this.selectedCount; ++ii) {
                if (powerup != this.selectedPowerups[ii]) continue;
                icon.picture = this.powerupIcons[powerup - 1];
                found = true;
            }
            if (!found) {
                icon.picture = this.dimPowerupIcons[powerup - 1];
            }
            // Size is taken before a locked button swaps in the empty icon, so the shadow keeps
            // the powerup icon's dimensions.
            width = icon.picture.getWidth();
            height = icon.picture.getHeight();
            int powerupLevel = super.context.app.settings.overrideLevel > 0 ? super.context.app.settings.overrideLevel : super.context.app.progress.powerupLevels[powerup - 1];
            if (powerupLevel == 0) {
                icon.picture = this.emptyIcon;
            }
            // A locked icon is drawn 3 left and 5 up with its shadow at 0, -2; an unlocked icon
            // sits at its origin with a shadow 3 right and 3 down.
            if (powerupLevel == 0) {
                g.setColor(3355443);
                g.fillRect(icon.getAbsX() + 3 - 3, icon.getAbsY() + 3 - 5, width, height);
                g.drawSpriteAt(icon.picture, icon.getAbsX() - 3, icon.getAbsY() - 5, 20);
            } else {
                g.setColor(3355443);
                g.fillRect(icon.getAbsX() + 3, icon.getAbsY() + 3, width, height);
                g.drawSpriteAt(icon.picture, icon.getAbsX(), icon.getAbsY(), 20);
            }
            super.paintWidget(g, w, scrollX, scrollY, alpha);
            // The check mark is drawn after the base widget so it stays on top, at the icon's
            // right edge.
            for (int ii = 0; ii
                    < this.selectedCount; ++ii) {
                if (powerup != this.selectedPowerups[ii]) continue;
                g.drawSpriteAt(this.checkIcon, icon.getAbsX() + width, icon.getAbsY(), 3);
            }
        } else {
            super.paintWidget(g, w, scrollX, scrollY, alpha);
        }
    }
}
