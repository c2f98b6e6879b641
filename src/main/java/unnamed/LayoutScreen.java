package unnamed;

import java.util.Hashtable;

/**
 * A menu screen: the widget tree of its layout, transitions in and out, key and pointer input, drawing.
 */
public class LayoutScreen {

    /**
     * menuPhase is 0 during the in-transition, 1 while shown and taking input, and 2 during the
     * out-transition. result becomes 1 when the out-transition ends.
     */
    public MenuManager context;
    public String name;
    public int width;
    public int height;
    public int designWidth;
    public int designHeight;
    public Widget[] items;
    public Hashtable widgets;
    public Hashtable localImages;
    public Widget focused;
    public LayoutScreen overlayOwner;
    public boolean loaded;
    public boolean visible;
    public boolean ready;
    public int result;
    public int menuPhase;

    public LayoutScreen(MenuManager context) {
        this.context = context;
        // items starts empty, so every loop over it does nothing until a layout is loaded.
        this.items = new Widget[0];
        this.widgets = new Hashtable(20);
        this.localImages = new Hashtable(4);
    }

    /** Entry: the menu is shown (or a prompt opened); runs the setup hook. */
    public void start() {
        // State is reset before the hook, so setupLayout always sees phase 0.
        result = 0;
        menuPhase = 0;
        ready = false;
        setupLayout();
    }

    /** Setup hook, after the layout is loaded. */
    void setupLayout() {
    }

    /** Starts the in-transition; input is accepted once it ends. */
    public void resume() {
        result = 0;
        menuPhase = 0;
        ready = false;
        // Offsets and alpha left by an earlier out-transition are undone before the in-transition
        // starts from them.
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
                restore(items[i]);
                items[i].startTransitionIn(0L);
            }
        }
    }

    // Undoes what an earlier out-transition left behind.
    private static void restore(Widget w) {
        w.offsetX = 0;
        w.offsetY = 0;
        // 255 is fully opaque.
        w.alpha = 255;
        for (int i = 0; i < w.children.size(); i++) {
            restore((Widget) w.children.elementAt(i));
        }
    }

    /** Starts the out-transition; result becomes 1 when it ends. */
    public void pause() {
        result = 0;
        menuPhase = 2;
        ready = false;
        for (int i = 0; i < items.length; i++) {
            // Hidden items get no out-transition; they also never keep update from finishing the
            // phase.
            if (items[i] != null && items[i].visible) {
                items[i].startTransitionOut(0L);
            }
        }
    }

    /** Unload hook, after the manager has released the widgets' images. */
    public void release() {
        // Only this screen's own image map is cleared here.
        localImages.clear();
    }

    /** Reloads every text after a language change. */
    public void refresh() {
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
                // Text is reloaded before layout because the layout depends on the text's size.
                items[i].loadText();
                items[i].layout();
            }
        }
    }

    /** Makes a newly selected widget visible, scrolling its parent to it. */
    public void select(Widget w) {
        w.show(0);
        Widget parent = w.parent;
        if (parent != null && parent.scrolling) {
            int top = w.getAbsY() - parent.getAbsY();
            // The parent scrolls only when the widget starts above its top or ends past its
            // bottom. The shift is top in fixed point; for example, top -20 adds 5120.
            if (top < 0 || top + w.getHeight() > parent.getHeight()) {
                parent.scrollOffsetY -= (long) top << 8;
            }
        }
    }

    /** Per-frame hook with the time; by default the widget update. */
    public void updateGame(long time, int delta) {
        update(delta);
    }

    /** Step hook of a screen (StarsMode.step skips it while a tutorial prompt shows). */
    public void step() {
    }

    /** Per frame: animates the widgets and ends the transitions. */
    public void update(int delta) {
        // The phase changes only once no visible item is still animating.
        boolean active = false;
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
                items[i].update(delta);
                active |= items[i].visible && items[i].isActive();
            }
        }
        // When the focused widget is hidden, focus moves to the first shown button. If none is
        // shown, focus stays where it is.
        if (focused != null && !isShown(focused)) {
            Widget next = null;
            for (int i = 0; i < items.length && next == null; i++) {
                next = items[i] == null ? null : firstButton(items[i]);
            }
            if (next != null && next != focused) {
                focused.unfocus();
                next.focus();
                focused = next;
            }
        }
        // Phase 0 ends with ready set, and phase 2 ends with result 1; phase 1 has nothing to
        // finish.
        if (!active) {
            if (menuPhase == 0) {
                menuPhase = 1;
                ready = true;
            } else if (menuPhase == 2) {
                result = 1;
            }
        }
    }

    private static boolean isShown(Widget w) {
        for (; w != null; w = w.parent) {
            // hideRequested counts as hidden while the widget is still visible.
            if (!w.visible || w.hideRequested) {
                return false;
            }
        }
        return true;
    }

    // The first focusable button shown in the tree, depth first.
    private static Widget firstButton(Widget w) {
        if (!w.visible || w.hideRequested) {
            return null;
        }
        if (w.type == 5 && w.allowFocus) {
            return w;
        }
        for (int i = 0; i < w.children.size(); i++) {
            Widget found = firstButton((Widget) w.children.elementAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Key hook: on release, runs the focused widget's nav action. */
    public boolean onKey(Command command) {
        // Actions run on release only. Presses return false, so the caller may still handle them.
        if (command.type != 1 || focused == null) {
            return false;
        }
        String action;
        switch (command.keyCode) {
            case 1:
                action = focused.navUp;
                break;
            case 2:
                action = focused.navDown;
                break;
            case 4:
                action = focused.navLeft;
                break;
            case 8:
                action = focused.navRight;
                break;
            // Keys 16 and 64 both select.
            case 16:
            case 64:
                action = focused.navSelect;
                break;
            case 32:
                action = focused.navBack;
                break;
            default:
                return false;
        }
        // A missing or empty action leaves the key unhandled.
        if (action == null || action.length() == 0) {
            return false;
        }
        return context.handleAction(this, focused, action);
    }

    /** Pointer hook: a press focuses the widget under it, a release runs its nav_select. */
    public boolean handleTouch(Event event) {
        Widget hit = null;
        // Items are searched from last to first, so the one drawn on top wins.
        for (int i = items.length - 1; i >= 0 && hit == null; i--) {
            hit = items[i] == null ? null : buttonAt(items[i], event, 0, 0);
        }
        if (hit == null) {
            return false;
        }
        // A press moves focus. A release runs the nav_select of the widget under the release
        // point, even if another widget was pressed. A drag is reported as handled but does
        // nothing.
        if (event.type == 0 && hit != focused) {
            if (focused != null) {
                focused.unfocus();
            }
            hit.focus();
            focused = hit;
        } else if (event.type == 2) {
            context.handleAction(this, hit, hit.navSelect);
        }
        return true;
    }

    // The shown widget with a nav_select under the pointer that is drawn last (children over their parent, later
    // siblings over earlier ones); originX/originY is where the parent's content starts.
    private static Widget buttonAt(Widget w, Event event, int originX, int originY) {
        if (!w.visible || w.hideRequested || !w.enabled || w.alpha <= 0) {
            return null;
        }
        // A widget with a nav_select takes the hit itself, and its children are not searched.
        if (w.navSelect != null && w.navSelect.length() > 0) {
            return w.handlePointer(event, originX, originY);
        }
        // The children's origin includes the parent's scroll, converted from fixed point.
        int x = w.getAbsX() + GameApp.toInt(w.scrollOffsetX);
        int y = w.getAbsY() + GameApp.toInt(w.scrollOffsetY);
        for (int i = w.children.size() - 1; i >= 0; i--) {
            Widget hit = buttonAt((Widget) w.children.elementAt(i), event, x, y);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    /** Widget command hook: true if the screen handled the action. */
    public boolean handleCommand(Widget widget, String action) {
        return false;
    }

    public void paint(CanvasWrapper g, int x, int y, int alpha) {
        Event.canvas = g;
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
                paintWidget(g, items[i], x, y, alpha);
            }
        }
    }

    /** Draws a widget (image, animation frame or text) and then its children. */
    public void paintWidget(CanvasWrapper g, Widget w, int offsetX, int offsetY, int alpha) {
        if (!w.visible || w.alpha <= 0) {
            return;
        }
        int x = w.getAbsX() + offsetX;
        int y = w.getAbsY() + offsetY;
        // The clip is saved so tiling and scroll clipping can be undone afterwards.
        Platform screen = g.canvas;
        int clipX = screen.getClipX();
        int clipY = screen.getClipY();
        int clipWidth = screen.getClipWidth();
        int clipHeight = screen.getClipHeight();
        if (w.font != null) {
            if (w.text != null) {
                paintText(w, x, y);
            }
        } else if (w.sheet != null) {
            // A button shows the frame of its state. A frame beyond the sheet's first row of
            // columns falls back to 0.
            int frame = w.type == 5 ? w.state : w.frameIndex;
            w.sheet.drawFrame(g, x, y, frame < w.sheet.cols[0] ? frame : 0, 0);
        } else if (w.picture != null) {
            // A picture of zero width or height would never advance the loops, so it is drawn once
            // instead.
            if (w.drawTiled && w.picture.getWidth() > 0 && w.picture.getHeight() > 0) {
                screen.g.clipRect(x, y, w.getWidth(), w.getHeight());
                for (int ty = y; ty < y + w.getHeight(); ty += w.picture.getHeight()) {
                    for (int tx = x; tx < x + w.getWidth(); tx += w.picture.getWidth()) {
                        // Anchor 20 is Graphics.TOP | Graphics.LEFT.
                        g.drawSpriteAt(w.picture, tx, ty, 20);
                    }
                }
                screen.setClip(clipX, clipY, clipWidth, clipHeight);
            } else {
                g.drawSpriteAt(w.picture, x, y, 20);
            }
        }
        if (w.children.size() > 0) {
            if (w.scrolling) {
                // clipRect intersects with the current clip, so children are cut to the box and to
                // any outer clip.
                screen.g.clipRect(x, y, w.getWidth(), w.getHeight());
            }
            for (int i = 0; i < w.children.size(); i++) {
                paintWidget(g, (Widget) w.children.elementAt(i), offsetX, offsetY, alpha);
            }
            // The clip is restored after the children so later siblings are not cut.
            screen.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }

    private static void paintText(Widget w, int x, int y) {
        Event.setFont(w.font);
        int boxWidth = w.getWidth();
        int boxHeight = w.getHeight();
        // The alignment bits follow the Graphics anchors: 2 VCENTER, 0x20 BOTTOM, 1 HCENTER, 8
        // RIGHT. For example, a box of 40 with content of 20 centres at y + 10.
        if ((w.alignment & 2) != 0) {
            y += (boxHeight - w.contentHeight) / 2;
        } else if ((w.alignment & 0x20) != 0) {
            y += boxHeight - w.contentHeight;
        }
        if (w.type == 4 && w.segments != null) {
            int lineHeight = Event.getContentHeight();
            // segments[0] is the line count, and line i runs from segments[i] to segments[i + 1].
            // For example, {2, 0, 5, 9} draws 0..5 and 5..9, so the array needs count + 2 entries.
            for (int line = 1; line <= w.segments[0]; line++) {
                int start = w.segments[line];
                int len = w.segments[line + 1] - start;
                int lineX = x;
                if ((w.alignment & 1) != 0) {
                    lineX += (boxWidth - Event.measureSegment(w.text, (short) start, len)) / 2;
                } else if ((w.alignment & 8) != 0) {
                    lineX += boxWidth - Event.measureSegment(w.text, (short) start, len);
                }
                Event.drawSegment(w.text, start, len, lineX, y + (line - 1) * lineHeight, 20);
            }
        } else {
            if ((w.alignment & 1) != 0) {
                x += (boxWidth - w.contentWidth) / 2;
            } else if ((w.alignment & 8) != 0) {
                x += boxWidth - w.contentWidth;
            }
            Event.drawText(w.text, x, y, 20);
        }
    }
}
