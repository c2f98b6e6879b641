package unnamed;

public final class OptionsController extends BaseController {
    private boolean resetPending;

    OptionsController(MenuManager m) {
        super(m);
    }

    public final boolean onCommand(Widget w, String cmd) {
        Widget valueWidget;
        Settings settings;

        if (cmd.startsWith("toggle ")) {
            cmd = cmd.substring(7);
            if (cmd.compareTo("sound") == 0) {
                ((MenuManager)manager).resources.settings.toggleSound();
                ((MenuManager)manager).resources.audio.enabled = ((MenuManager)manager).resources.settings.sound;
                if (((MenuManager)manager).resources.settings.sound) {
                    ((MenuManager)manager).resources.audio.start();
                } else {
                    ((MenuManager)manager).resources.audio.stop();
                }
                valueWidget = (Widget)widgets.get("sound_value");
                if (valueWidget != null) {
                    valueWidget.text = ((MenuManager)manager).resources.settings.sound ? Event.localized(228) : Event.localized(229);
                    valueWidget.layout();
                }
            } else if (cmd.compareTo("vibration") == 0) {
                ((MenuManager)manager).resources.settings.toggleVibration();
                valueWidget = (Widget)widgets.get("vibrate_value");
                if (valueWidget != null) {
                    valueWidget.text = ((MenuManager)manager).resources.settings.vibrate ? Event.localized(228) : Event.localized(229);
                    valueWidget.layout();
                }
            } else if (cmd.compareTo("ghost") == 0) {
                ((MenuManager)manager).resources.settings.toggleGhost();
                valueWidget = (Widget)widgets.get("ghost_value");
                if (valueWidget != null) {
                    valueWidget.text = ((MenuManager)manager).resources.settings.ghost ? Event.localized(228) : Event.localized(229);
                    valueWidget.layout();
                }
            } else if (cmd.compareTo("tutorial") == 0) {
                settings = ((MenuManager)manager).resources.settings;
                settings.tutorial = !settings.tutorial;
                settings.save();
                valueWidget = (Widget)widgets.get("tutorial_value");
                if (valueWidget != null) {
                    valueWidget.text = ((MenuManager)manager).resources.settings.tutorial ? Event.localized(228) : Event.localized(229);
                    valueWidget.layout();
                }
            } else if (cmd.compareTo("unlocks") == 0) {
                ((MenuManager)manager).resources.settings.unlocks = !((MenuManager)manager).resources.settings.unlocks;
                valueWidget = (Widget)widgets.get("unlock_value");
                valueWidget.text = ((MenuManager)manager).resources.settings.unlocks ? Event.localized(228) : Event.localized(229);
                valueWidget.layout();
            } else if (cmd.compareTo("badges") == 0) {
                ((MenuManager)manager).resources.settings.badgeIndex++;
                if (((MenuManager)manager).resources.settings.badgeIndex >= 4) {
                    ((MenuManager)manager).resources.settings.badgeIndex = 0;
                }
                valueWidget = (Widget)widgets.get("badge_value");
                valueWidget.text = new PackedString(((MenuManager)manager).resources.settings.badgeIndex + "");
                valueWidget.layout();
            } else if (cmd.compareTo("powerups") == 0) {
                ((MenuManager)manager).resources.settings.powerupIndex++;
                if (((MenuManager)manager).resources.settings.powerupIndex > 3) {
                    ((MenuManager)manager).resources.settings.powerupIndex = 0;
                }
                valueWidget = (Widget)widgets.get("powerups_value");
                valueWidget.text = new PackedString(((MenuManager)manager).resources.settings.powerupIndex + "");
                valueWidget.layout();
            } else if (cmd.compareTo("messages") == 0) {
                ((MenuManager)manager).resources.settings.messages = !((MenuManager)manager).resources.settings.messages;
                valueWidget = (Widget)widgets.get("messages_value");
                valueWidget.text = ((MenuManager)manager).resources.settings.messages ? Event.localized(228) : Event.localized(229);
                valueWidget.layout();
            } else if (cmd.compareTo("win") == 0) {
                ((MenuManager)manager).resources.settings.win = !((MenuManager)manager).resources.settings.win;
                valueWidget = (Widget)widgets.get("win_value");
                valueWidget.text = ((MenuManager)manager).resources.settings.win ? Event.localized(228) : Event.localized(229);
                valueWidget.layout();
            } else if (cmd.compareTo("season") == 0) {
                settings = ((MenuManager)manager).resources.settings;
                int s = settings.season;
                if (++s >= 5) {
                    s = 0;
                }
                settings.season = s;
                settings.save();
                valueWidget = (Widget)widgets.get("season_value");
                if (valueWidget != null) {
                    int textId = 232;
                    switch (((MenuManager)manager).resources.settings.season) {
                        case 1: textId = 233; break;
                        case 2: textId = 234; break;
                        case 3: textId = 235; break;
                        case 4: textId = 236; break;
                    }
                    valueWidget.text = Event.localized(textId);
                    valueWidget.layout();
                }
            }
            ((MenuManager)manager).resources.settings.save();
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
            ((MenuManager)manager).resources.wallet.coins += 100;
            return true;
        }
        if (cmd.compareTo("reset") == 0) {
            if (!resetPending) {
                ((Widget)widgets.get("exit_prompt")).show(0);
                resetPending = true;
            }
            return true;
        }

        if (cmd.startsWith("select ")) {
            String selected = cmd.substring(7);
            if (!selected.equals("sound") && !selected.equals("ghost") && !selected.equals("tutorial")) {
                valueWidget = (Widget)widgets.get("rsk_text");
                if (valueWidget != null) {
                    valueWidget.text = Event.localized(211);
                    valueWidget.layout();
                } else {
                    for (int i = 0; i < items.length; i++) {
                        if (items[i].name.equals("rsk")) {
                            items[i].text = Event.localized(211);
                            items[i].layout();
                        }
                    }
                }
            } else {
                valueWidget = (Widget)widgets.get("rsk_text");
                if (valueWidget != null) {
                    valueWidget.text = Event.localized(295);
                    valueWidget.layout();
                } else {
                    for (int i = 0; i < items.length; i++) {
                        if (items[i].name.equals("rsk")) {
                            items[i].text = Event.localized(295);
                            items[i].layout();
                        }
                    }
                }
            }
        }

        return super.onCommand(w, cmd);
    }

    public final boolean onKey(Command cmd) {
        if (resetPending) {
            if (cmd.state == 1) {
                switch (cmd.keyCode) {
                    case 16:
                    case 64:
                    case 4096:
                        ((MenuManager)manager).resources.settings.reset();
                        ((MenuManager)manager).resources.settings.save();
                        ((MenuManager)manager).resources.wallet.reset();
                        ((MenuManager)manager).resources.wallet.save();
                        byte[] buf = new byte[1];
                        buf[0] = 0;
                        Widget valueWidget = (Widget)widgets.get("ghost_value");
                        if (valueWidget != null) {
                            valueWidget.text = ((MenuManager)manager).resources.settings.ghost ? 
                                Event.localized(228) : Event.localized(229);
                            valueWidget.layout();
                        }
                        valueWidget = (Widget)widgets.get("tutorial_value");
                        if (valueWidget != null) {
                            valueWidget.text = ((MenuManager)manager).resources.settings.tutorial ? 
                                Event.localized(228) : Event.localized(229);
                            valueWidget.layout();
                        }
                        ((Widget)widgets.get("exit_prompt")).hide();
                        resetPending = false;
                        return true;
                    case 32:
                        ((Widget)widgets.get("exit_prompt")).hide();
                        resetPending = false;
                        return true;
                }
            }
            return false;
        }

        boolean result = super.onKey(cmd);
        if (!result && cmd.keyCode == 32 && cmd.state == 1) {
            manager.popMenu();
            return true;
        }
        return result;
    }

    public final void refreshOptions() {
        Widget valueWidget;
        
        valueWidget = (Widget)widgets.get("sound_value");
        if (valueWidget != null) {
            valueWidget.text = ((MenuManager)manager).resources.settings.sound ? 
                Event.localized(228) : Event.localized(229);
            valueWidget.layout();
        }

        valueWidget = (Widget)widgets.get("vibrate_value");
        if (valueWidget != null) {
            valueWidget.text = ((MenuManager)manager).resources.settings.vibrate ? 
                Event.localized(228) : Event.localized(229);
            valueWidget.layout();
        }

        valueWidget = (Widget)widgets.get("ghost_value");
        if (valueWidget != null) {
            valueWidget.text = ((MenuManager)manager).resources.settings.ghost ? 
                Event.localized(228) : Event.localized(229);
            valueWidget.layout();
        }

        valueWidget = (Widget)widgets.get("tutorial_value");
        if (valueWidget != null) {
            valueWidget.text = ((MenuManager)manager).resources.settings.tutorial ? 
                Event.localized(228) : Event.localized(229);
            valueWidget.layout();
        }

        valueWidget = (Widget)widgets.get("season_value");
        if (valueWidget != null) {
            valueWidget.text = Event.localized(
                ((MenuManager)manager).resources.settings.season == 0 ? 232 : 
                233 + ((MenuManager)manager).resources.settings.season - 1);
            valueWidget.layout();
        }

        valueWidget = (Widget)widgets.get("text_language");
        if (valueWidget != null) {
            valueWidget.text = Event.localized(287);
        }

        valueWidget = (Widget)widgets.get("unlock_value");
        valueWidget.text = ((MenuManager)manager).resources.settings.unlocks ? 
            Event.localized(228) : Event.localized(229);
        valueWidget.layout();

        valueWidget = (Widget)widgets.get("badge_value");
        valueWidget.text = new PackedString(((MenuManager)manager).resources.settings.badgeIndex + "");
        valueWidget.layout();

        valueWidget = (Widget)widgets.get("powerups_value");
        valueWidget.text = new PackedString(((MenuManager)manager).resources.settings.powerupIndex + "");
        valueWidget.layout();

        valueWidget = (Widget)widgets.get("messages_value");
        valueWidget.text = ((MenuManager)manager).resources.settings.messages ? 
            Event.localized(228) : Event.localized(229);
        valueWidget.layout();

        valueWidget = (Widget)widgets.get("win_value");
        valueWidget.text = ((MenuManager)manager).resources.settings.win ? 
            Event.localized(228) : Event.localized(229);
        valueWidget.layout();

        if (((MenuManager)manager).resources.cheatsEnabled) {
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

    public final void onLayout(int flags) {
        super.onLayout(flags);
    }
}
