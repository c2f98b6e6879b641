/*
 * Runs the main menu: background, sound and music, the optional "more games" entry, and the exit
 * confirmation. setupLayout builds a Menu from the bundled "/moregames" resource and removes that
 * entry when the resource holds no data. On each update, earlier screens below this one on the
 * menu stack are unloaded. A "set " command re-arms that cleanup. While the exit prompt is shown,
 * onKey takes every key.
 */
package unnamed;

import com.ea.sdk.SDKMIDlet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

public final class MainMenuScreen extends BaseController {
    /**
     * False after layout or a "set " command; update then unloads stacked screens once and sets it
     * back to true.
     */
    private boolean stackCleared;
    
    public MainMenuScreen(final GameMenuManager owner) {
        super(owner);
    }
    
    public final void setupLayout() {
        super.context.app.playSound((short)3);
        super.context.handleAction(this, null, "select splash_bg");
        final Widget widget;
        if ((widget = (Widget)this.widgets.get("flakes")) != null) {
            widget.show(0);
        }
        // Block 2 is loaded only if not already present, then released by Event.unload at the end
        // of setupLayout.
        if (!Event.isLoaded(2)) {
            Event.load(2);
        }
        final Menu menu = new Menu(GameApp.screenWidth, GameApp.screenHeight);
        final Enumeration elements = this.widgets.elements();
        Object font;
        // use the content of the first font widget for every menu image
        while (true) {
            // Reset on every pass, so when no widget has an image starting with "fnt" or "font",
            // all five menu font slots are null.
            font = null;
            if (!elements.hasMoreElements()) {
                break;
            }
            final Widget fontWidget;
            if ((fontWidget = (Widget)elements.nextElement()).image == null || (!fontWidget.image.startsWith("fnt") && !fontWidget.image.startsWith("font"))) {
                continue;
            }
            font = fontWidget.font;
            break;
        }
        menu.setFonts(new Object[] { font, font, font, font, font });
        menu.loadBlock(this.readResource("/moregames"));
        if (menu.hasData()) {
            menu.show("mnu");
        }
        else {
            final Widget play = (Widget)this.widgets.get("play");
            final Widget moreGames = (Widget)this.widgets.get("more_games");
            final Widget awards = (Widget)this.widgets.get("awards");
            final Widget options = (Widget)this.widgets.get("options");
            final Widget help = (Widget)this.widgets.get("help");
            moreGames.enabled = false;
            moreGames.visible = false;
            // The gap left by the hidden entry is closed by shifting the later items up one slot:
            // with play at 100 and more_games at 130, spacing is 30, giving awards 130, options
            // 160 and help 190.
            final int spacing = moreGames.posY - play.posY;
            awards.posY = (short)(play.posY + spacing);
            options.posY = (short)(awards.posY + spacing);
            help.posY = (short)(options.posY + spacing);
            // Up and down navigation is relinked so play and awards skip the hidden entry.
            awards.navUp = "select play";
            play.navDown = "select awards";
        }
        Event.unload();
        this.stackCleared = false;
    }
    
    public final void update(final int delta) {
        // A playingId of -1 means nothing is playing, so the music is restarted on each update
        // until it runs.
        if (super.context.app.audio.playingId == -1) {
            super.context.app.audio.play();
        }
        // Screens are removed from the bottom of the stack and unloaded until this screen is
        // reached or the stack is empty.
        while (super.context.menuStack.size() > 0 && !this.stackCleared) {
            System.out.println("CLEAR STACK main menu");
            final LayoutScreen oldest;
            if ((oldest = (LayoutScreen)super.context.menuStack.firstElement()) == this) {
                break;
            }
            super.context.menuStack.removeElementAt(0);
            super.context.unloadMenu(oldest);
            System.gc();
        }
        this.stackCleared = true;
        super.update(delta);
    }
    
    public final boolean handleCommand(final Widget widget, final String action) {
        if (action.startsWith("set ")) {
            this.stackCleared = false;
        }
        return super.handleCommand(widget, action);
    }
    
    public final boolean onKey(final Command command) {
        // While the prompt is visible, every key is consumed so the menu beneath gets no input;
        // key 32 closes the prompt.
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
        // With no prompt open, key 32 of type 1 lays out and shows the exit prompt instead of
        // reaching the base handler.
        if (command.keyCode == 32 && command.type == 1) {
            final Widget widget;
            (widget = (Widget)this.widgets.get("exit_prompt")).layout();
            widget.show(0);
            return true;
        }
        return super.onKey(command);
    }
    
    /**
     * Reads a classpath resource fully in 10000-byte chunks; returns null if the resource is
     * missing or reading fails.
     */
    private byte[] readResource(final String name) {
        final byte[] buffer = new byte[10000];
        byte[] data = null;
        try {
            final InputStream resourceAsStream;
            if ((resourceAsStream = this.getClass().getResourceAsStream(name)) != null) {
                final ByteArrayOutputStream all = new ByteArrayOutputStream();
                int read;
                while ((read = resourceAsStream.read(buffer)) != -1) {
                    all.write(buffer, 0, read);
                }
                resourceAsStream.close();
                data = all.toByteArray();
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
            data = null;
        }
        return data;
    }
}
