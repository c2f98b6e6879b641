package unnamed;

import com.ea.sdk.SDKMIDlet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

public final class MainMenuScreen extends BaseController {
    private boolean stackCleared;
    
    public MainMenuScreen(final GameScreenFactory owner) {
        super(owner);
    }
    
    public final void setupLayout() {
        ((MenuManager)super.context).resources.playSound((short)3);
        super.context.handleAction(this, null, "select splash_bg");
        final Widget widget;
        if ((widget = (Widget)this.widgets.get("flakes")) != null) {
            widget.show(0);
        }
        if (!Event.isLoaded(2)) {
            Event.load(2);
        }
        final Menu menu = new Menu(Assets.screenWidth, Assets.screenHeight);
        final Object font = null;
        final Enumeration elements = this.widgets.elements();
        Object o;
        // use the content of the first font widget for every menu image
        while (true) {
            o = font;
            if (!elements.hasMoreElements()) {
                break;
            }
            final Widget widget2;
            if ((widget2 = (Widget)elements.nextElement()).image == null || (!widget2.image.startsWith("fnt") && !widget2.image.startsWith("font"))) {
                continue;
            }
            o = widget2.content;
            break;
        }
        menu.setFonts(new Object[] { o, o, o, o, o });
        menu.loadBlock(this.readResource("/moregames"));
        if (menu.hasData()) {
            menu.show("mnu");
        }
        else {
            final Widget widget3 = (Widget)this.widgets.get("play");
            final Widget widget4 = (Widget)this.widgets.get("more_games");
            final Widget widget5 = (Widget)this.widgets.get("awards");
            final Widget widget6 = (Widget)this.widgets.get("options");
            final Widget widget7 = (Widget)this.widgets.get("help");
            widget4.enabled = false;
            widget4.visible = false;
            final int n = widget4.posY - widget3.posY;
            widget5.posY = (short)(widget3.posY + n);
            widget6.posY = (short)(widget5.posY + n);
            widget7.posY = (short)(widget6.posY + n);
            widget5.navUp = "select play";
            widget3.navDown = "select awards";
        }
        Event.unload();
        this.stackCleared = false;
    }
    
    public final void update(final int n) {
        if (((MenuManager)super.context).resources.audio.statusCode == -1) {
            ((MenuManager)super.context).resources.audio.flush();
        }
        while (super.context.menuStack.size() > 0 && !this.stackCleared) {
            System.out.println("CLEAR STACK main menu");
            final Menu2 menu2;
            if ((menu2 = (Menu2)super.context.menuStack.firstElement()) == this) {
                break;
            }
            super.context.menuStack.removeElementAt(0);
            super.context.unloadMenu(menu2);
            System.gc();
        }
        this.stackCleared = true;
        super.update(n);
    }
    
    public final boolean handleCommand(final Widget widget, final String s) {
        if (s.startsWith("set ")) {
            this.stackCleared = false;
        }
        return super.handleCommand(widget, s);
    }
    
    public final boolean onKey(final Command command) {
        if (((Widget)this.widgets.get("exit_prompt")).visible) {
            if (command.keyCode == 64 || command.keyCode == 16 || command.keyCode == 4096) {
                if (command.type == 1) {
                    SDKMIDlet.b();
                }
            }
            else if (command.keyCode == 32 && command.type == 1) {
                ((Widget)this.widgets.get("exit_prompt")).hide();
            }
            return true;
        }
        if (command.keyCode == 32 && command.type == 1) {
            final Widget widget;
            (widget = (Widget)this.widgets.get("exit_prompt")).layout();
            widget.show(0);
            return true;
        }
        return super.onKey(command);
    }
    
    private byte[] readResource(final String name) {
        final byte[] array = null;
        final byte[] array2 = new byte[10000];
        byte[] array3 = null;
        try {
            final InputStream resourceAsStream;
            if ((resourceAsStream = this.getClass().getResourceAsStream(name)) != null) {
                final ByteArrayOutputStream all = new ByteArrayOutputStream();
                int read;
                while ((read = resourceAsStream.read(array2)) != -1) {
                    all.write(array2, 0, read);
                }
                resourceAsStream.close();
                array3 = all.toByteArray();
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
            array3 = array;
        }
        return array3;
    }
}
