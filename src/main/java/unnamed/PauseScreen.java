/*
 * Runs the pause menu. Widget actions resume the play screen, open a confirmation prompt for
 * restart or quit, flip the sound, vibration or ghost setting and refresh its on/off label, or
 * change the right softkey text when a row is selected. The two pending flags are the prompt state
 * shared by two methods: handleCommand sets a flag when it shows the exit_prompt widget. While a
 * flag is set, onKey swallows every key, and on a confirm or cancel code it hides the prompt and
 * clears the flag. setupLayout writes the same on/off texts that the toggles write, so the labels
 * match the settings when the screen is laid out.
 */
package unnamed;

//
// PauseScreen.java - Pause/options menu controller
//

public final class PauseScreen extends BaseController {

    /**
     * True while the restart prompt is shown; onKey then consumes every key until a confirm or
     * cancel code clears it.
     */
    boolean  restartPending;
    /**
     * Same role as restartPending for the quit prompt; onKey checks this flag before
     * restartPending.
     */
    boolean  quitPending;

    PauseScreen(MenuManager menu) {
        super(menu);
    }

    // Handles keys while a restart or quit confirmation is shown
    public final boolean onKey(Command cmd) {
        // While a prompt is up, every key returns true, so nothing reaches the base controller.
        // Only type-1 commands with the listed codes act; any other key is consumed without
        // effect.
        if (quitPending) {
            if (cmd.type == 1) {
                switch (cmd.keyCode) {
                case 16:
                case 64:
                case 4096:
                    // Confirm exit to main menu
                    ((Widget) widgets.get("exit_prompt")).hide();
                    // The flag is cleared first. The play screen then leaves pause and saves
                    // before the app's main menu is shown.
                    quitPending = false;
                    ((PlayScreen) context.currentMenu).resumeFromPause();
                    ((PlayScreen) context.currentMenu).saveGame();
                    context.showMenu(context.app.getMainMenuName());
                    break;
                case 32:
                    // Cancel exit
                    ((Widget) widgets.get("exit_prompt")).hide();
                    quitPending = false;
                    break;
                }
            }
            return true;
        }
        if (restartPending) {
            if (cmd.type == 1) {
                switch (cmd.keyCode) {
                case 16:
                case 64:
                case 4096:
                    // Confirm restart
                    ((Widget) widgets.get("exit_prompt")).hide();
                    // Confirming a restart only resumes and restarts the play screen; unlike quit,
                    // no menu switch happens here.
                    restartPending = false;
                    ((PlayScreen) context.currentMenu).resumeFromPause();
                    ((PlayScreen) context.currentMenu).restartGame();
                    break;
                case 32:
                    // Cancel restart
                    ((Widget) widgets.get("exit_prompt")).hide();
                    restartPending = false;
                    break;
                }
            }
            return true;
        }
        // With no prompt pending, keys get the base controller's normal handling.
        return super.onKey(cmd);
    }

    // Handles widget commands: "resume", "restart", "menu", "toggle ", "select "
    public final boolean handleCommand(Widget widget, java.lang.String action) {
        // resume, restart and menu are matched exactly, toggle and select by prefix. Select
        // actions and unmatched actions end at super.handleCommand; the others return true on
        // their own.
        if (action.compareTo("resume") == 0) {
            // Resume game
            ((PlayScreen) context.currentMenu).resumeFromPause();
            return true;
        }
        // Issuing restart again while its prompt is up does nothing but still reports the action
        // as handled.
        if (action.compareTo("restart") == 0) {
            // Show restart confirmation
            if (!restartPending) {
                ((Widget) widgets.get("exit_prompt")).show(0);
                // The prompt text sits in the fnt_sml child of the confirmation widget, which is
                // laid out again after the text changes.
                Widget confirmWidget = (Widget) widgets.get("confirmation");
                ((Widget) confirmWidget.childrenByName.get("fnt_sml")).text = Event.getText(54);
                confirmWidget.layout();
                restartPending = true;
            }
            return true;
        }
        if (action.compareTo("menu") == 0) {
            // Show exit confirmation
            if (!quitPending) {
                ((Widget) widgets.get("exit_prompt")).show(0);
                Widget confirmWidget = (Widget) widgets.get("confirmation");
                Widget confirmText = (Widget) confirmWidget.childrenByName.get("fnt_sml");
                // The game type comes from the overlay owner's engine: types 1 and 2 get text 305,
                // every other type gets text 303.
                GameEngine engine = ((PlayScreen) overlayOwner).engine;
                if (engine.getGameType() == 1 || engine.getGameType() == 2) {
                    confirmText.text = Event.getText(305);
                } else {
                    confirmText.text = Event.getText(303);
                }
                confirmWidget.layout();
                quitPending = true;
            }
            return true;
        }
        if (action.startsWith("toggle ")) {
            // Toggle setting
            java.lang.String settingName = action.substring(7);
            if (settingName.compareTo("sound") == 0) {
                context.app.settings.toggleSound();
                // Audio enable follows the new setting. Turning it on plays sample 310 once with
                // loop count 1; turning it off stops audio.
                context.app.audio.enabled = context.app.settings.sound;
                if (context.app.settings.sound) {
                    if (context.app.audio.enabled) {
                        context.app.audio.soundManager.setLoopCount(1);
                        context.app.audio.soundManager.playSample(310);
                    }
                } else {
                    context.app.audio.stop();
                }
                // Value labels are optional; when a lookup returns null, that label is skipped.
                Widget soundVal = (Widget) widgets.get("sound_value");
                if (soundVal != null) {
                    soundVal.text = context.app.settings.sound ? Event.getText(228) : Event.getText(229);
                    soundVal.layout();
                }
            } else if (settingName.compareTo("vibration") == 0) {
                context.app.settings.toggleVibration();
                Widget vibVal = (Widget) widgets.get("vibrate_value");
                if (vibVal != null) {
                    vibVal.text = context.app.settings.vibrate ? Event.getText(228) : Event.getText(229);
                    vibVal.layout();
                }
            } else if (settingName.compareTo("ghost") == 0) {
                context.app.settings.toggleGhost();
                Widget ghostVal = (Widget) widgets.get("ghost_value");
                if (ghostVal != null) {
                    ghostVal.text = context.app.settings.ghost ? Event.getText(228) : Event.getText(229);
                    ghostVal.layout();
                }
            }
            return true;
        }
        if (action.startsWith("select ")) {
            // Update softkey text
            java.lang.String selected = action.substring(7);
            if (selected.equals("Sound") || selected.equals("Ghost")) {
                // If there is no rsk_txt widget, every item named rsk is updated instead.
                Widget rskWidget = (Widget) widgets.get("rsk_txt");
                if (rskWidget != null) {
                    rskWidget.text = Event.getText(295);
                    rskWidget.layout();
                } else {
                    for (int i = 0; i < items.length; i++) {
                        if (items[i].name.equals("rsk")) {
                            items[i].text = Event.getText(295);
                            items[i].layout();
                        }
                    }
                }
            } else {
                Widget rskWidget = (Widget) widgets.get("rsk_txt");
                if (rskWidget != null) {
                    rskWidget.text = Event.getText(211);
                    rskWidget.layout();
                } else {
                    for (int i = 0; i < items.length; i++) {
                        if (items[i].name.equals("rsk")) {
                            items[i].text = Event.getText(211);
                            items[i].layout();
                        }
                    }
                }
            }
        }
        // Select actions update the softkey and then still reach the base handler, as unmatched
        // actions do.
        return super.handleCommand(widget, action);
    }

    // Refreshes the on/off texts of the toggle settings
    public final void setupLayout() {
        // Text 228 is used when a setting is on and 229 when it is off, exactly as in the toggle
        // branch.
        Widget soundVal = (Widget) widgets.get("sound_value");
        if (soundVal != null) {
            soundVal.text = context.app.settings.sound ? Event.getText(228) : Event.getText(229);
            soundVal.layout();
        }
        Widget vibVal = (Widget) widgets.get("vibrate_value");
        if (vibVal != null) {
            vibVal.text = context.app.settings.vibrate ? Event.getText(228) : Event.getText(229);
            vibVal.layout();
        }
        Widget ghostVal = (Widget) widgets.get("ghost_value");
        if (ghostVal != null) {
            ghostVal.text = context.app.settings.ghost ? Event.getText(228) : Event.getText(229);
            ghostVal.layout();
        }
    }

    /**
     * Adds nothing to the base update; delta is passed on unchanged.
     */
    public final void update(int delta) {
        super.update(delta);
    }
}
