/*
 * Options menu that edits Settings and progress. handleCommand flips or cycles one setting per
 * toggle action, rewrites the matching value widget and saves. The reset action opens a
 * confirmation, which onKey answers while resetPending is set. setupLayout fills every value
 * widget from the current settings.
 */
package unnamed;

public final class OptionsScreen extends BaseController {
    /**
     * True while the reset confirmation is showing; onKey then takes every key and acts only on
     * the confirm and back keys.
     */
    private boolean resetPending;

    OptionsScreen(MenuManager m) {
        super(m);
    }

    public final boolean handleCommand(Widget w, String cmd) {
        Widget valueWidget;
        Settings settings;

        if (cmd.startsWith("toggle ")) {
            // Strips the 7-character toggle prefix plus its space, so toggle sound becomes sound.
            cmd = cmd.substring(7);
            if (cmd.compareTo("sound") == 0) {
                context.app.settings.toggleSound();
                // The new flag is copied to the audio object before play or stop is called, so the
                // audio object already holds the new setting when play runs.
                context.app.audio.enabled = context.app.settings.sound;
                if (context.app.settings.sound) {
                    context.app.audio.play();
                } else {
                    context.app.audio.stop();
                }
                // Text 228 or 229 is picked by the new flag; a missing value widget is skipped for
                // this toggle and the next three.
                valueWidget = (Widget)widgets.get("sound_value");
                if (valueWidget != null) {
                    valueWidget.text = context.app.settings.sound ? Event.getText(228) : Event.getText(229);
                    valueWidget.layout();
                }
            } else if (cmd.compareTo("vibration") == 0) {
                context.app.settings.toggleVibration();
                valueWidget = (Widget)widgets.get("vibrate_value");
                if (valueWidget != null) {
                    valueWidget.text = context.app.settings.vibrate ? Event.getText(228) : Event.getText(229);
                    valueWidget.layout();
                }
            } else if (cmd.compareTo("ghost") == 0) {
                context.app.settings.toggleGhost();
                valueWidget = (Widget)widgets.get("ghost_value");
                if (valueWidget != null) {
                    valueWidget.text = context.app.settings.ghost ? Event.getText(228) : Event.getText(229);
                    valueWidget.layout();
                }
            } else if (cmd.compareTo("tutorial") == 0) {
                settings = context.app.settings;
                // Tutorial and season save at once, and again in the common save after the chain.
                settings.tutorial = !settings.tutorial;
                settings.save();
                valueWidget = (Widget)widgets.get("tutorial_value");
                if (valueWidget != null) {
                    valueWidget.text = context.app.settings.tutorial ? Event.getText(228) : Event.getText(229);
                    valueWidget.layout();
                }
            } else if (cmd.compareTo("unlocks") == 0) {
                // Unlocks, badges, powerups, messages and win look up their widgets without a null
                // check, so those widgets must exist in this layout.
                context.app.settings.unlocks = !context.app.settings.unlocks;
                valueWidget = (Widget)widgets.get("unlock_value");
                valueWidget.text = context.app.settings.unlocks ? Event.getText(228) : Event.getText(229);
                valueWidget.layout();
            } else if (cmd.compareTo("badges") == 0) {
                context.app.settings.badgeIndex++;
                // The badge index cycles 0 to 3: from 3 it becomes 4 and wraps to 0.
                if (context.app.settings.badgeIndex >= 4) {
                    context.app.settings.badgeIndex = 0;
                }
                valueWidget = (Widget)widgets.get("badge_value");
                valueWidget.text = new PackedString(context.app.settings.badgeIndex + "");
                valueWidget.layout();
            } else if (cmd.compareTo("powerups") == 0) {
                context.app.settings.overrideLevel++;
                // The override level also cycles 0 to 3, testing > 3 in place of >= 4 to the same
                // effect.
                if (context.app.settings.overrideLevel > 3) {
                    context.app.settings.overrideLevel = 0;
                }
                valueWidget = (Widget)widgets.get("powerups_value");
                valueWidget.text = new PackedString(context.app.settings.overrideLevel + "");
                valueWidget.layout();
            } else if (cmd.compareTo("messages") == 0) {
                context.app.settings.messages = !context.app.settings.messages;
                valueWidget = (Widget)widgets.get("messages_value");
                valueWidget.text = context.app.settings.messages ? Event.getText(228) : Event.getText(229);
                valueWidget.layout();
            } else if (cmd.compareTo("win") == 0) {
                context.app.settings.win = !context.app.settings.win;
                valueWidget = (Widget)widgets.get("win_value");
                valueWidget.text = context.app.settings.win ? Event.getText(228) : Event.getText(229);
                valueWidget.layout();
            } else if (cmd.compareTo("season") == 0) {
                settings = context.app.settings;
                int season = settings.season;
                // Season cycles 0 to 4; its text ids are 232 for 0 and 233 to 236 for 1 to 4,
                // matching the formula in setupLayout.
                if (++season >= 5) {
                    season = 0;
                }
                settings.season = season;
                settings.save();
                valueWidget = (Widget)widgets.get("season_value");
                if (valueWidget != null) {
                    int textId = 232;
                    switch (context.app.settings.season) {
                        case 1: textId = 233; break;
                        case 2: textId = 234; break;
                        case 3: textId = 235; break;
                        case 4: textId = 236; break;
                    }
                    valueWidget.text = Event.getText(textId);
                    valueWidget.layout();
                }
            }
            // Every toggle, including an unrecognised name, ends by saving settings and consuming
            // the action.
            context.app.settings.save();
            return true;
        }

        // Cheats group
        if (cmd.compareTo("show_cheats") == 0) {
            ((Widget)widgets.get("options_group")).hide();
            ((Widget)widgets.get("cheats_group")).show(0);
            return true;
        }
        if (cmd.compareTo("hide_cheats") == 0) {
            ((Widget)widgets.get("cheats_group")).hide();
            ((Widget)widgets.get("options_group")).show(0);
            return true;
        }
        if (cmd.compareTo("add_coins") == 0) {
            // Coins change in memory only; nothing here saves progress.
            context.app.progress.coins += 100;
            return true;
        }
        if (cmd.compareTo("reset") == 0) {
            // A second reset while the prompt is up is consumed without showing the prompt again.
            if (!resetPending) {
                ((Widget)widgets.get("exit_prompt")).show(0);
                resetPending = true;
            }
            return true;
        }

        if (cmd.startsWith("select ")) {
            String selected = cmd.substring(7);
            // Sound, ghost and tutorial get softkey text 295, and every other item gets 211. The
            // text goes to rsk_text if the layout has it, else to every item named rsk.
            if (!selected.equals("sound") && !selected.equals("ghost") && !selected.equals("tutorial")) {
                valueWidget = (Widget)widgets.get("rsk_text");
                if (valueWidget != null) {
                    valueWidget.text = Event.getText(211);
                    valueWidget.layout();
                } else {
                    for (int i = 0; i < items.length; i++) {
                        if (items[i].name.equals("rsk")) {
                            items[i].text = Event.getText(211);
                            items[i].layout();
                        }
                    }
                }
            } else {
                valueWidget = (Widget)widgets.get("rsk_text");
                if (valueWidget != null) {
                    valueWidget.text = Event.getText(295);
                    valueWidget.layout();
                } else {
                    for (int i = 0; i < items.length; i++) {
                        if (items[i].name.equals("rsk")) {
                            items[i].text = Event.getText(295);
                            items[i].layout();
                        }
                    }
                }
            }
        }

        // Select actions fall through to the base controller with the unchanged command.
        return super.handleCommand(w, cmd);
    }

    public final boolean onKey(Command cmd) {
        // While the prompt is up, only type 1 commands can act; any other key returns false
        // without reaching the base controller.
        if (resetPending) {
            if (cmd.type == 1) {
                switch (cmd.keyCode) {
                    case 16:
                    case 64:
                    case 4096:
                        // Confirm wipes settings and progress and saves both, then refreshes only
                        // the ghost and tutorial widgets before closing the prompt.
                        context.app.settings.reset();
                        context.app.settings.save();
                        context.app.progress.resetState();
                        context.app.progress.save();
                        Widget valueWidget = (Widget)widgets.get("ghost_value");
                        if (valueWidget != null) {
                            valueWidget.text = context.app.settings.ghost ? 
                                Event.getText(228) : Event.getText(229);
                            valueWidget.layout();
                        }
                        valueWidget = (Widget)widgets.get("tutorial_value");
                        if (valueWidget != null) {
                            valueWidget.text = context.app.settings.tutorial ? 
                                Event.getText(228) : Event.getText(229);
                            valueWidget.layout();
                        }
                        ((Widget)widgets.get("exit_prompt")).hide();
                        resetPending = false;
                        return true;
                    // Back cancels the reset and leaves settings and progress untouched.
                    case 32:
                        ((Widget)widgets.get("exit_prompt")).hide();
                        resetPending = false;
                        return true;
                }
            }
            return false;
        }

        // The base controller gets the key first; an unhandled back key (32, type 1) leaves the
        // screen by popping the menu.
        boolean result = super.onKey(cmd);
        if (!result && cmd.keyCode == 32 && cmd.type == 1) {
            context.popMenu();
            return true;
        }
        return result;
    }

    public final void setupLayout() {
        Widget valueWidget;
        
        // Each value widget mirrors its setting with the same text ids the toggles use.
        valueWidget = (Widget)widgets.get("sound_value");
        if (valueWidget != null) {
            valueWidget.text = context.app.settings.sound ? 
                Event.getText(228) : Event.getText(229);
            valueWidget.layout();
        }

        valueWidget = (Widget)widgets.get("vibrate_value");
        if (valueWidget != null) {
            valueWidget.text = context.app.settings.vibrate ? 
                Event.getText(228) : Event.getText(229);
            valueWidget.layout();
        }

        valueWidget = (Widget)widgets.get("ghost_value");
        if (valueWidget != null) {
            valueWidget.text = context.app.settings.ghost ? 
                Event.getText(228) : Event.getText(229);
            valueWidget.layout();
        }

        valueWidget = (Widget)widgets.get("tutorial_value");
        if (valueWidget != null) {
            valueWidget.text = context.app.settings.tutorial ? 
                Event.getText(228) : Event.getText(229);
            valueWidget.layout();
        }

        valueWidget = (Widget)widgets.get("season_value");
        if (valueWidget != null) {
            // Season 0 maps to 232, otherwise to 233 + season - 1, so season 3 gives 235.
            valueWidget.text = Event.getText(
                context.app.settings.season == 0 ? 232 : 
                233 + context.app.settings.season - 1);
            valueWidget.layout();
        }

        valueWidget = (Widget)widgets.get("text_language");
        if (valueWidget != null) {
            valueWidget.text = Event.getText(287);
        }

        valueWidget = (Widget)widgets.get("unlock_value");
        valueWidget.text = context.app.settings.unlocks ? 
            Event.getText(228) : Event.getText(229);
        valueWidget.layout();

        valueWidget = (Widget)widgets.get("badge_value");
        valueWidget.text = new PackedString(context.app.settings.badgeIndex + "");
        valueWidget.layout();

        valueWidget = (Widget)widgets.get("powerups_value");
        valueWidget.text = new PackedString(context.app.settings.overrideLevel + "");
        valueWidget.layout();

        valueWidget = (Widget)widgets.get("messages_value");
        valueWidget.text = context.app.settings.messages ? 
            Event.getText(228) : Event.getText(229);
        valueWidget.layout();

        valueWidget = (Widget)widgets.get("win_value");
        valueWidget.text = context.app.settings.win ? 
            Event.getText(228) : Event.getText(229);
        valueWidget.layout();

        // With cheats enabled, the cheats item is shown and placed between language and sound in
        // up/down navigation; otherwise it is hidden and language links straight to sound.
        if (context.app.cheatsEnabled) {
            ((Widget)widgets.get("cheats")).show(0);
            ((Widget)widgets.get("language")).navDown = "select cheats";
            ((Widget)widgets.get("sound")).navUp = "select cheats";
        } else {
            ((Widget)widgets.get("cheats")).hide();
            ((Widget)widgets.get("language")).navDown = "select sound";
            ((Widget)widgets.get("sound")).navUp = "select language";
        }

        ((Widget)widgets.get("exit_prompt")).layout();
    }

    public final void update(int delta) {
        super.update(delta);
    }
}
