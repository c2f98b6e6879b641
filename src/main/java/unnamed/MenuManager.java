/*
 * Builds menu screens from packed layout resources and runs them as a stack. The constructor reads
 * a table of attribute names, value types and defaults. loadMenu then reads a screen's design size
 * and a recursive tree of widgets whose attributes refer to that table by index, and it loads each
 * widget's picture, sprite sheet or font through imageCache so screens share them. setMenu pauses
 * and pushes the current screen and parks the new one in pendingMenu, and update swaps it in once
 * updateMenu reports that the old screen is done (result 1); popMenu works the same way in
 * reverse. Key, pointer and paint calls go to the current screen, while handleAction splits
 * comma-separated action strings and handles the navigation ones itself.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

public class MenuManager implements GameConstants {

    public GameApp app;
    /**
     * Screen that receives updates and input and is painted last; during a transition it is still
     * the screen whose result is polled.
     */
    public LayoutScreen currentMenu;
    /**
     * Screen waiting to replace currentMenu; update installs it once currentMenu's result becomes
     * 1, then clears this field.
     */
    public LayoutScreen pendingMenu;
    /**
     * Keyed by image name, with a palette suffix for recoloured pictures; values are CachedImage
     * for pictures and fonts but PackedImage for sprite sheets, so readers cast according to the
     * widget type.
     */
    public Hashtable imageCache;
    /**
     * Paused screens below the current one, bottom first. Until a transition ends, the old screen
     * is both currentMenu and the top of this stack.
     */
    public Stack menuStack;
    public int screenWidth;
    public int screenHeight;
    /**
     * One entry per attribute the layout format knows, holding its name, type name and default
     * value; layout files refer to attributes by their index here.
     */
    private RuleSpec[] attributeDefs;

    /**
     * Linear blend from min toward max, where fraction is a fixed-point value in GameApp's format
     * multiplied into the span with fixedMul.
     */
    public static int interpolate(int min, int max, int fraction) {
        return min + GameApp.fixedMul(max - min, fraction);
    }

    // Reads a base-128 varint, low bits first.
    static int readPackedInt(DataInputStream dataInputStream) {
        int shift = 0;
        int value = 0;
        byte currentByte = 0;
        try {
            // Each byte with bit 7 set adds its low seven bits at the current shift and reading
            // continues; for example, bytes 0x96 0x01 first give 0x16 = 22, then 22 | 1 << 7 =
            // 150.
            while (((currentByte = dataInputStream.readByte()) & 0x80) != 0) {
                value |= (currentByte & 0x7F) << shift;
                shift += 7;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The last byte has bit 7 clear and is added unmasked; in a five-byte value its bits
        // shifted by 28 reach the sign bit, which is how -1 arrives as FF FF FF FF 0F. On a read
        // error the trace is printed and a value is still returned instead of an exception.
        return value | currentByte << shift;
    }

    /**
     * Reads one value whose wire format is chosen by the type name and pairs it with the name. A
     * long is read but discarded, which leaves a spec holding only the name, and an unknown type
     * name reads no bytes and yields an empty string value.
     */
    private static RuleSpec readAttribute(DataInputStream dataInputStream, String name, String type) {
        RuleSpec attribute = null;
        try {
            if (type.compareTo("string") == 0) {
                attribute = new RuleSpec(name, dataInputStream.readUTF());
            } else if (type.compareTo("byte") == 0) {
                attribute = new RuleSpec(name, dataInputStream.readByte());
            } else if (type.compareTo("short") == 0) {
                attribute = new RuleSpec(name, dataInputStream.readShort());
            } else if (type.compareTo("int") == 0) {
                attribute = new RuleSpec(name, dataInputStream.readInt());
            } else if (type.compareTo("long") == 0) {
                dataInputStream.readLong();
                attribute = new RuleSpec(name);
            } else if (type.compareTo("number") == 0) {
                attribute = new RuleSpec(name, readPackedInt(dataInputStream));
            } else if (type.compareTo("boolean") == 0 || type.compareTo("bool") == 0) {
                attribute = new RuleSpec(name, dataInputStream.readBoolean());
            } else {
                attribute = new RuleSpec(name, "");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The type name is kept so readItem can decode later values for this attribute the same
        // way.
        attribute.type = type;
        return attribute;
    }

    /**
     * Definitions are read here, so every later loadMenu relies on attributeDefs; that call also
     * creates imageCache, so a new manager starts with an empty cache.
     */
    public MenuManager(GameApp app, int screenWidth, int screenHeight) {
        this.app = app;
        this.menuStack = new Stack();
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        loadDefinitions();
    }

    /**
     * Resource 14 holds a count and list of type names, then a count of attribute entries, each a
     * UTF name, a byte index into the type names and a default value in that type's format. Any
     * exception is printed and stops reading, which can leave later entries of attributeDefs null.
     */
    private void loadDefinitions() {
        imageCache = new Hashtable(20);
        try {
            PackedResourceStream packedResourceStream = new PackedResourceStream(14);
            DataInputStream dIn = new DataInputStream(packedResourceStream);
            int count = readPackedInt(dIn);
            String[] types = new String[count];
            for (int i = 0; i < count; i++) {
                types[i] = dIn.readUTF();
            }
            int nAttr = readPackedInt(dIn);
            attributeDefs = new RuleSpec[nAttr];
            for (int i = 0; i < nAttr; i++) {
                String key = dIn.readUTF();
                byte type = dIn.readByte();
                attributeDefs[i] = readAttribute(dIn, key, types[type]);
            }
            packedResourceStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * loadMenu fills whatever screen object this returns; name is ignored here.
     */
    public LayoutScreen createMenu(String name) {
        return new LayoutScreen(this);
    }

    /**
     * name becomes the screen's name and layoutName selects the resource layoutName.bin. Its data
     * is the design width, the design height, a count of top-level items and then each item tree
     * in readItem's format.
     */
    public final LayoutScreen loadMenu(String name, String layoutName) {
        LayoutScreen menu = createMenu(name);
        menu.name = name;
        menu.width = this.screenWidth;
        menu.height = this.screenHeight;
        Vector podItems = new Vector();
        int resource = GameApp.findResource(layoutName + ".bin");
        try {
            PackedResourceStream packedResourceStream = new PackedResourceStream(resource);
            DataInputStream dIn = new DataInputStream(packedResourceStream);
            menu.designWidth = readPackedInt(dIn);
            menu.designHeight = readPackedInt(dIn);
            int nPods = readPackedInt(dIn);
            for (int i = 0; i < nPods; i++) {
                podItems.addElement(readItem(dIn, menu, attributeDefs, null));
            }
            packedResourceStream.close();
            // Top-level items are reset in order and copied into items; the loop sleeps 100 ms per
            // item, so five items add half a second to the load.
            menu.items = new Widget[podItems.size()];
            for (int i = 0; i < podItems.size(); i++) {
                Widget item = (Widget) podItems.elementAt(i);
                item.reset();
                menu.items[i] = item;
                try {
                    Thread.sleep(100L);
                } catch (Exception e) {
                }
            }
            // loaded makes the first update on this screen return early and clear the flag. If
            // reading fails, the exception is printed, loaded stays false and items may stay
            // unset.
            menu.loaded = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // readItem may already have chosen a focused widget; focusing it again here comes after
        // the reset calls above.
        if (menu.focused != null) {
            menu.focused.focus();
        }
        return menu;
    }

    /**
     * Reads one widget and then, recursively, its children, in this order: attribute overrides
     * ended by -1, asset loading, a child count, the children. Every widget first gets all default
     * attributes; each override is then an index into defs followed by a value decoded with that
     * definition's type.
     */
    private Widget readItem(DataInputStream dataInputStream, LayoutScreen menu, RuleSpec[] defs, Widget parent) {
        Widget item = new Widget("");
        item.screen = menu;
        item.parent = parent;
        for (int i = 0; i < defs.length; i++) {
            item.applyAttribute(defs[i]);
        }
        int attrIdx;
        while ((attrIdx = readPackedInt(dataInputStream)) != -1) {
            RuleSpec def = defs[attrIdx];
            item.applyAttribute(readAttribute(dataInputStream, def.name, def.type));
        }
        // An empty image name makes the type -1, which matches no case below, so no asset is
        // loaded.
        if (item.image.length() == 0) {
            item.type = -1;
        }
        switch (item.type) {
            // A single picture. The cache key gets a palette suffix, so image btn with palette 2
            // becomes btn_palette2, while the file loaded through imageName is still btn.png. The
            // global cache is checked first, then the images the screen holds itself.
            case 0: {
                String imageName = item.image;
                item.image = new String(item.image);
                if (item.palette != -1) {
                    item.image = new StringBuffer().append(item.image).append("_palette")
                            .append(Integer.toString(item.palette)).toString();
                }
                if (this.imageCache.containsKey(item.image)) {
                    item.picture = ((CachedImage) this.imageCache.get(item.image)).image;
                } else if (menu.localImages.containsKey(item.image)) {
                    item.picture = ((CachedImage) menu.localImages.get(item.image)).image;
                } else {
                    int resource = GameApp.findResource(new StringBuffer().append(imageName).append(".png").toString());
                    System.out.println(new StringBuffer().append("loading image : ").append(item.image)
                            .append(" returned : ").append(resource).toString());
                    if (item.palette != -1) {
                        item.picture = GameApp.loadSprite(resource, item.palette);
                    } else {
                        item.picture = PackedResourceStream.readImage(resource);
                    }
                    // A null result is retried once after a short sleep and a garbage collection;
                    // whatever comes back, even null, is cached under the key.
                    if (item.picture == null) {
                        try {
                            Thread.sleep(10L);
                            System.gc();
                            if (item.palette != -1) {
                                item.picture = GameApp.loadSprite(resource, item.palette);
                            } else {
                                item.picture = PackedResourceStream.readImage(resource);
                            }
                        } catch (Exception e) {
                        }
                    }
                    this.imageCache.put(item.image, new CachedImage(item.picture));
                }
                break;
            }
            // Sprite-sheet types read image.png and the frame table image.pck, and they cache the
            // PackedImage itself, not a CachedImage wrapper.
            case 1:
            case 5: {
                if (this.imageCache.containsKey(item.image)) {
                    item.sheet = (PackedImage) this.imageCache.get(item.image);
                } else {
                    int resource = GameApp.findResource(new StringBuffer().append(item.image).append(".png").toString());
                    int pckResource = GameApp.findResource(new StringBuffer().append(item.image).append(".pck").toString());
                    System.out.println(new StringBuffer().append("loading image : ").append(item.image).toString());
                    System.out.println(new StringBuffer().append("PNG : ").append(resource).append(" PCK : ")
                            .append(pckResource).toString());
                    item.sheet = new PackedImage(resource, pckResource);
                    this.imageCache.put(item.image, item.sheet);
                }
                break;
            }
            // Font types read image.png and the glyph data image.rff and cache both. On failure
            // only a log is printed and nothing is cached, so the next widget with this image
            // tries again.
            case 2:
            case 3:
            case 4:
                if (this.imageCache.containsKey(item.image)) {
                    item.font = ((CachedImage) this.imageCache.get(item.image)).content;
                } else {
                    try {
                        int resource = GameApp.findResource(new StringBuffer().append(item.image).append(".png").toString());
                        byte[] readBytes = PackedResourceStream.readBytes(
                                GameApp.findResource(new StringBuffer().append(item.image).append(".rff").toString()));
                        item.picture = PackedResourceStream.readImage(resource);
                        item.font = Event.createWithData(item.picture, readBytes);
                        this.imageCache.put(item.image, new CachedImage(item.font, item.picture));
                    } catch (Exception e2) {
                        System.out.println(new StringBuffer().append("error in menu ").append(menu.name).toString());
                        System.out.println(new StringBuffer().append("with image ").append(item.image).toString());
                    }
                }
                break;
        }
        // Children are read only after this widget's attributes, so the visible flags of their
        // ancestors are already known when the focus check below runs for them.
        int nChildren = readPackedInt(dataInputStream);
        for (int i = 0; i < nChildren; i++) {
            Widget child = readItem(dataInputStream, menu, defs, item);
            child.parent = item;
            item.children.addElement(child);
            item.childrenByName.put(child.name, child);
        }
        // Registration happens after the children, so descendants are registered first, and for a
        // duplicate name the first widget registered keeps it.
        if (!menu.widgets.containsKey(item.name)) {
            menu.widgets.put(item.name, item);
        }
        // The first type 5 widget whose own visible flag and every ancestor's flag are true takes
        // focus; because children are handled first, a qualifying descendant wins over its
        // ancestors.
        if (item.type == 5 && menu.focused == null) {
            boolean isVisible = item.visible;
            Widget current = item.parent;
            while (true) {
                if (current == null) {
                    break;
                } else if (!current.visible) {
                    isVisible = false;
                    break;
                } else {
                    current = current.parent;
                }
            }
            if (isVisible) {
                menu.focused = item;
                item.focus();
            }
        }
        // For the widget named rsk, alignment and anchor lose flag 4 and gain flag 8; for lsk it
        // is the reverse, since mask -5 clears bit value 4 and -9 clears 8. The result overwrites
        // the values of direct children only.
        if (item.name == null || !item.name.equals("lsk")) {
            if (item.name != null && item.name.equals("rsk")) {
                item.alignment &= -5;
                item.alignment |= 8;
                item.anchor &= -5;
                item.anchor |= 8;
                for (int i2 = 0; i2 < item.children.size(); i2++) {
                    ((Widget) item.children.elementAt(i2)).alignment = item.alignment;
                    ((Widget) item.children.elementAt(i2)).anchor = item.anchor;
                }
            }
        } else {
            item.alignment &= -9;
            item.alignment |= 4;
            item.anchor &= -9;
            item.anchor |= 4;
            for (int i3 = 0; i3 < item.children.size(); i3++) {
                ((Widget) item.children.elementAt(i3)).alignment = item.alignment;
                ((Widget) item.children.elementAt(i3)).anchor = item.anchor;
            }
        }
        return item;
    }

    /**
     * Depth-first search for any widget in this subtree whose image name equals image.
     */
    private boolean usesImage(Widget item, String image) {
        if (image.equals(item.image)) {
            return true;
        }
        for (int i = 0; i < item.children.size(); i++) {
            if (usesImage((Widget) item.children.elementAt(i), image)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the widget's cache entry only when no widget on any stacked, pending or current
     * screen still uses that name, then recurses into the children and detaches the widget from
     * its screen. Widgets with image fnt_sml are skipped entirely, subtree included, and
     * selectable widgets never remove their entry but are still recursed into.
     */
    private void unloadItem(Widget item) {
        boolean unused = true;
        String imageName = item.image;
        if (!imageName.equals("fnt_sml")) {
            if (!item.selectable && this.imageCache.containsKey(imageName)) {
                // If the screen being unloaded is still on the stack, pending or current, its own
                // widgets count as users and nothing is removed.
                for (int i = 0; i < this.menuStack.size(); i++) {
                    LayoutScreen menu = (LayoutScreen) this.menuStack.elementAt(i);
                    int j = 0;
                    while (true) {
                        if (j >= menu.items.length) {
                            break;
                        }
                        if (menu.items[j] != null && usesImage(menu.items[j], imageName)) {
                            unused = false;
                            break;
                        }
                        j++;
                    }
                    if (!unused) {
                        break;
                    }
                }
                if (unused && this.pendingMenu != null) {
                    int i = 0;
                    while (true) {
                        if (i >= this.pendingMenu.items.length) {
                            break;
                        }
                        if (this.pendingMenu.items[i] != null && usesImage(this.pendingMenu.items[i], imageName)) {
                            unused = false;
                            break;
                        }
                        i++;
                    }
                }
                if (unused && this.currentMenu != null) {
                    int i = 0;
                    while (true) {
                        if (i >= this.currentMenu.items.length) {
                            break;
                        }
                        if (this.currentMenu.items[i] != null && usesImage(this.currentMenu.items[i], imageName)) {
                            unused = false;
                            break;
                        }
                        i++;
                    }
                }
                if (unused) {
                    this.imageCache.remove(imageName);
                }
            }
            if (item != null) {
                for (int i2 = 0; i2 < item.children.size(); i2++) {
                    unloadItem((Widget) item.children.elementAt(i2));
                }
            }
            item.screen = null;
        }
    }

    /**
     * Frees each top-level widget tree's cache entries as far as other screens allow, then
     * releases the screen; a null screen or null items only logs.
     */
    public final void unloadMenu(LayoutScreen menu) {
        if (menu == null) {
            System.out.println("UNLOADING : menu iz null");
        } else if (menu.items == null) {
            System.out.println("UNLOADING : itemz iz null");
        } else {
            System.out.println("UNLOADING ".concat(String.valueOf(menu.name)));
            for (int i = 0; i < menu.items.length; i++) {
                unloadItem(menu.items[i]);
            }
            menu.release();
        }
    }

    /**
     * The layout resource has the same name as the screen.
     */
    public final void showMenu(String menuName) {
        setMenu(loadMenu(menuName, menuName));
    }

    /**
     * With a screen already showing, that screen is paused and pushed, and the new one waits in
     * pendingMenu until update swaps it in; with none, the new screen is started and resumed at
     * once.
     */
    public final void setMenu(LayoutScreen menu) {
        System.out.println(new StringBuffer().append("Setting ").append(menu.name).toString());
        System.out.println("ITEMS:");
        Enumeration keys = this.imageCache.keys();
        while (keys.hasMoreElements()) {
            System.out.println(keys.nextElement());
        }
        if (this.currentMenu != null) {
            this.currentMenu.pause();
            this.menuStack.push(this.currentMenu);
            this.pendingMenu = menu;
        } else {
            this.currentMenu = menu;
            this.currentMenu.start();
            this.currentMenu.resume();
        }
        // Screens named sprint, marathon or rush empty the stack bottom first and unload each
        // screen, including the one just pushed, which stays currentMenu until the swap.
        if (menu.name.equals("sprint") || menu.name.equals("marathon") || menu.name.equals("rush")) {
            System.out.println("Clear stack");
            while (this.menuStack.size() > 0) {
                LayoutScreen m = (LayoutScreen) this.menuStack.firstElement();
                this.menuStack.removeElementAt(0);
                unloadMenu(m);
            }
        }
    }

    /**
     * Parks the top stacked screen in pendingMenu and pauses the current one, marking it visible;
     * update then installs the popped screen. The current screen is not pushed back. An empty
     * stack changes nothing but the log.
     */
    public final void popMenu() {
        if (this.menuStack.size() > 0) {
            this.pendingMenu = (LayoutScreen) this.menuStack.pop();
            this.currentMenu.visible = true;
            this.currentMenu.pause();
        }
        System.out.println("ITEMS:");
        Enumeration keys = this.imageCache.keys();
        while (keys.hasMoreElements()) {
            System.out.println(keys.nextElement());
        }
    }

    /**
     * Pops straight to the named screen with no transition. Skipped screens are neither paused nor
     * unloaded, pendingMenu is left as it is, and if no name matches the loop stops at the bottom
     * screen. The resulting screen is started and resumed even when it was already current.
     */
    private void popToMenu(String menuName) {
        while (this.menuStack.size() > 0 && this.currentMenu.name.compareTo(menuName) != 0) {
            this.currentMenu = (LayoutScreen) this.menuStack.pop();
        }
        this.currentMenu.start();
        this.currentMenu.resume();
        System.out.println("ITEMS:");
        Enumeration keys = this.imageCache.keys();
        while (keys.hasMoreElements()) {
            System.out.println(keys.nextElement());
        }
    }

    /**
     * A screen with loaded set skips its first update, which only clears the flag; since loadMenu
     * sets it, a screen swapped in from pendingMenu also skips one update. The swap needs both a
     * pending screen and a current screen that reports it is done.
     */
    public void update(long nTime, int nFrameTime) {
        if (this.currentMenu != null) {
            if (this.currentMenu.loaded) {
                this.currentMenu.loaded = false;
                return;
            }
            boolean transitionDone = updateMenu(this.currentMenu, nTime, nFrameTime);
            if (this.pendingMenu != null && transitionDone) {
                this.currentMenu = this.pendingMenu;
                this.currentMenu.start();
                this.currentMenu.resume();
                this.pendingMenu = null;
            }
        }
    }

    /**
     * Done means the screen's result is 1 after this frame's update.
     */
    public boolean updateMenu(LayoutScreen menu, long nTime, int nFrameTime) {
        menu.updateGame(nTime, nFrameTime);
        if (menu.result == 1) {
            return true;
        }
        return false;
    }

    /**
     * Visible stacked screens are painted bottom to top, then the current screen over them.
     */
    public void render(CanvasWrapper canvasWrapper) {
        for (int i = 0; i < this.menuStack.size(); i++) {
            LayoutScreen m = (LayoutScreen) this.menuStack.elementAt(i);
            if (m.visible) {
                m.paint(canvasWrapper, 0, 0, 255);
            }
        }
        if (this.currentMenu != null) {
            this.currentMenu.paint(canvasWrapper, 0, 0, 255);
        }
    }

    /**
     * The key code is changed on the passed Command itself, so the caller sees the swapped value
     * afterward.
     */
    public void handleKey(Command command) {
        // Swap codes 32 and 64 on every menu except "more_games".
        if (this.currentMenu != null && !this.currentMenu.name.equals("more_games")) {
            if (command.keyCode == 64) {
                command.keyCode = 32;
            } else if (command.keyCode == 32) {
                command.keyCode = 64;
            }
        }
        if (this.currentMenu != null) {
            this.currentMenu.onKey(command);
        }
    }

    public void handlePointer(Event event) {
        if (this.currentMenu != null) {
            this.currentMenu.handleTouch(event);
        }
    }

    /**
     * Runs each comma-separated action in order and returns true if any was handled, or returns at
     * once when play or exit comes up, which skips the rest.
     */
    public boolean handleAction(LayoutScreen menu, Widget widget, String action) {
        int count = 1;
        // Only commas after the first character and before the last are counted. For example, "set
        // main,back" has one and gives two actions, "a," gives one, and a leading comma stops the
        // count at once, so ",a" yields one empty action.
        for (int offset = action.indexOf(44); offset > 0 && offset < action.length() - 1; offset = action.indexOf(44, offset + 1)) {
            count++;
        }
        String[] actions = new String[count];
        int start = 0;
        int end = action.indexOf(44);
        if (end == -1) {
            end = action.length();
        }
        for (int i = 0; i < count; i++) {
            actions[i] = action.substring(start, end);
            start = end + 1;
            end = action.indexOf(44, start);
            if (end == -1) {
                end = action.length();
            }
        }
        boolean handled = false;
        for (int i2 = 0; i2 < count; i2++) {
            String act = actions[i2];
            System.out.println(new StringBuffer().append("ACTION : ").append(act).toString());
            System.out
                    .println(new StringBuffer().append("BUTTON : ").append(widget == null ? "NULL" : widget.name).toString());
            // The screen gets the first chance; only actions it rejects fall through to the
            // built-in ones.
            if (menu.handleCommand(widget, act)) {
                handled = true;
            } else if (act.compareTo("play") == 0) {
                return true;
            } else {
                if (act.compareTo("exit") == 0) {
                    return true;
                }
                // back alone pops with a transition; back followed by one separator and a name,
                // such as back main, pops straight to that screen through popToMenu.
                if (act.startsWith("back")) {
                    if (act.length() > 5) {
                        popToMenu(act.substring(5));
                    } else {
                        popMenu();
                    }
                    handled = true;
                } else if (act.startsWith("set ")) {
                    showMenu(act.substring(4));
                    handled = true;
                    System.out.println("ITEMS:");
                    Enumeration keys = this.imageCache.keys();
                    while (keys.hasMoreElements()) {
                        System.out.println(keys.nextElement());
                    }
                } else if (act.startsWith("toggle ")) {
                    String sub = act.substring(7);
                    Widget item = (Widget) menu.widgets.get(sub);
                    if (item != null) {
                        if (item.hideRequested) {
                            item.show(0);
                        } else {
                            item.hide();
                        }
                    }
                    handled = true;
                } else if (act.startsWith("select ")) {
                    Widget item = (Widget) menu.widgets.get(act.substring(7));
                    if (item != null) {
                        item.previousFocus = menu.focused;
                        if (menu.focused != null) {
                            menu.focused.unfocus();
                        }
                        item.focus();
                        menu.focused = item;
                        if (!item.visible) {
                            menu.select(item);
                        }
                    }
                } else if (act.compareTo("activate") == 0 && menu.focused != null) {
                    handleAction(menu, menu.focused, menu.focused.navSelect);
                } else if (act.startsWith("scroll_x ")) {
                    widget.scrollVelX = GameApp.toFixed(Integer.parseInt(act.substring(9)));
                } else if (act.startsWith("scroll_y ")) {
                    widget.scrollVelY = GameApp.toFixed(Integer.parseInt(act.substring(9)));
                }
            }
        }
        return handled;
    }

}
