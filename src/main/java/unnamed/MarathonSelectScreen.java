package unnamed;

public final class MarathonSelectScreen extends BaseController {
    private int mode;
    private Picture[] levelIcons;
    private Picture levelFrame;
    
    MarathonSelectScreen(final GameScreenFactory owner) {
        super(owner);
        this.levelIcons = new Picture[8];
        this.mode = 0;
        this.levelFrame = PackedResourceStream.readImage(64);
        this.levelIcons[0] = PackedResourceStream.readImage(54);
        this.levelIcons[4] = Assets.loadSprite(54, 0);
        this.levelIcons[5] = Assets.loadSprite(54, 1);
        this.levelIcons[3] = Assets.loadSprite(54, 2);
        this.levelIcons[1] = Assets.loadSprite(54, 3);
        this.levelIcons[6] = Assets.loadSprite(54, 4);
        this.levelIcons[7] = Assets.loadSprite(54, 5);
        this.levelIcons[2] = Assets.loadSprite(54, 6);
    }
    
    public final boolean handleCommand(final Widget widget, final String s) {
        if (s.compareTo("marathon_select") == 0) {
            if (this.mode != 1 && this.mode != 2) {
                if (((MenuManager)super.context).resources.score2.finished) {
                    ((Widget)this.widgets.get("new_resume")).show(500);
                    ((Widget)this.widgets.get("description_box")).hide();
                    ((Widget)this.widgets.get("modes")).hide();
                    ((Widget)this.widgets.get("marathon")).allowFocus = false;
                    ((Widget)this.widgets.get("marathon")).unfocus();
                    this.mode = 1;
                }
                else {
                    ((Widget)this.widgets.get("description_box")).hide();
                    ((Widget)this.widgets.get("modes")).hide();
                    ((Widget)this.widgets.get("level_select")).show(500);
                    ((Widget)this.widgets.get("marathon")).allowFocus = false;
                    ((Widget)this.widgets.get("marathon")).unfocus();
                    this.mode = 2;
                }
            }
            return true;
        }
        if (s.compareTo("marathon_resume") == 0) {
            super.context.showMenu("marathon");
            ((MarathonMode)super.context.pendingMenu).extraFlag = true;
            return true;
        }
        if (s.compareTo("marathon_level") == 0) {
            if (this.mode == 1) {
                ((Widget)this.widgets.get("erase_prompt")).show(0);
                this.mode = 3;
            }
            return true;
        }
        if (s.startsWith("start_marathon ")) {
            final String substring = s.substring(15);
            super.context.showMenu("marathon");
            GameState2.setLevel(Integer.parseInt(substring));
            return true;
        }
        if (s.compareTo("start_endless") == 0) {
            if (((MenuManager)super.context).resources.score2.endlessUnlocked || ((MenuManager)super.context).resources.settings.unlocks) {
                super.context.showMenu("marathon");
                GameState2.setLevel(16);
            }
            return true;
        }
        if (s.compareTo("start_sprint") == 0) {
            super.context.showMenu("sprint");
            return true;
        }
        if (s.compareTo("start_rush") == 0) {
            super.context.showMenu("star_select");
            return true;
        }
        if (s.startsWith("select ")) {
            final Widget widget2 = (Widget)this.widgets.get("description");
            final String substring2;
            if ((substring2 = s.substring(7)).compareTo("marathon") == 0) {
                widget2.text = Event.getText(56);
                widget2.layout();
            }
            else if (substring2.compareTo("sprint") == 0) {
                widget2.text = Event.getText(58);
                widget2.layout();
            }
            else if (substring2.compareTo("stars") == 0) {
                widget2.text = Event.getText(57);
                widget2.layout();
            }
            ((Widget)this.widgets.get("description_box")).layout();
            ((Widget)((Widget)this.widgets.get("description_box")).children.elementAt(0)).scrollOffsetY = 0L;
        }
        return false;
    }
    
    public final boolean onKey(final Command command) {
        if (command.type == 1) {
            int n = 0;
            switch (command.keyCode) {
                case 32: {
                    switch (this.mode) {
                        case 0: {
                            if (super.context.menuStack.size() == 0) {
                                final String savedMenu;
                                super.context.menuStack.push(super.context.loadMenu(savedMenu = ((MenuManager)super.context).resources.getCache(), savedMenu));
                            }
                            super.context.popMenu();
                            break;
                        }
                        case 1: {
                            ((Widget)this.widgets.get("new_resume")).hide();
                            ((Widget)this.widgets.get("description_box")).show(500);
                            ((Widget)this.widgets.get("modes")).show(500);
                            ((Widget)this.widgets.get("marathon")).allowFocus = true;
                            this.mode = 0;
                            break;
                        }
                        case 2: {
                            if (((MenuManager)super.context).resources.score2.finished) {
                                ((Widget)this.widgets.get("level_select")).hide();
                                ((Widget)this.widgets.get("new_resume")).show(1000);
                                this.mode = 1;
                                break;
                            }
                            ((Widget)this.widgets.get("level_select")).hide();
                            ((Widget)this.widgets.get("description_box")).show(1000);
                            ((Widget)this.widgets.get("modes")).show(1000);
                            ((Widget)this.widgets.get("marathon")).allowFocus = true;
                            this.mode = 0;
                            break;
                        }
                        case 3: {
                            ((Widget)this.widgets.get("erase_prompt")).hide();
                            this.mode = 1;
                            break;
                        }
                    }
                    n = 1;
                    break;
                }
                case 16:
                case 64:
                case 4096: {
                    if (this.mode == 3) {
                        ((MenuManager)super.context).resources.score2.finished = false;
                        ((MenuManager)super.context).resources.score2.save();
                        ((Widget)this.widgets.get("new_resume")).hide();
                        ((Widget)this.widgets.get("erase_prompt")).hide();
                        ((Widget)this.widgets.get("level_select")).show(500);
                        this.mode = 2;
                        n = 1;
                        break;
                    }
                    break;
                }
            }
            if (n != 0) {
                return true;
            }
        }
        return super.onKey(command);
    }
    
    public final void setupLayout() {
        if (this.mode == 0) {
            super.context.handleAction(this, null, "select marathon");
            ((Widget)this.widgets.get("marathon")).focus();
        }
        if (((MenuManager)super.context).resources.score2.endlessUnlocked) {
            ((Widget)this.widgets.get("button_endless_locked")).hide();
            ((Widget)this.widgets.get("button_endless")).show(0);
        }
    }
    
    public final void update(final int n) {
        super.update(n);
    }
    
    public final void paintWidget(final CanvasWrapper canvas, final Widget widget, final int n, final int n2, final int n3) {
        if ((this.mode == 1 || this.mode == 2) && widget.name.equals("rsk")) {
            return;
        }
        if (widget.name.startsWith("level_") && !widget.name.equals("level_select")) {
            canvas.drawSpriteAt(this.levelFrame, widget.getAbsX() + 4, widget.getAbsY() + 5, 20);
            final int parsedInt = Integer.parseInt(widget.name.substring(6));
            canvas.drawSpriteAt(this.levelIcons[(parsedInt - 1) / 5 + (parsedInt - 1) % 5], widget.getAbsX() + 2, widget.getAbsY() + 2, 20);
            Event.setFont(((Widget)this.widgets.get("rsk")).content);
            Event.drawText(new PackedString(new StringBuffer().append(parsedInt).append("").toString()), widget.getAbsX() + this.levelIcons[0].getWidth() / 2, widget.getAbsY() + this.levelIcons[0].getHeight() / 4, 3);
        }
        super.paintWidget(canvas, widget, n, n2, n3);
    }
}
