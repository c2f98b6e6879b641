/*
 * Models one node in a tree of screen widgets. The node is configured key by key through
 * applyAttribute, sized bottom-up by layout, and placed on the real screen by reset. Each widget
 * combines a base position, a transient offset and its ancestors' scroll offsets; getAbsX and
 * getAbsY add these up through the parent chain. update advances the widget's own clock, inertial
 * or automatic scrolling, drift, sprite frames and the transition state machine that show, hide
 * and the transition starters arm, then recurses into the children. handlePointer hit-tests from
 * the root down and turns drags into scroll velocity, while focus and unfocus push focus state
 * down the tree.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class Widget implements GameConstants
{

    public String name;
    public PackedString text;
    /**
     * Line layout for wrapped text, filled by layout: entry 0 is the line count and entries 1..n+1
     * are segment start indices into text.
     */
    public short[] segments;
    /**
     * Position as written in the layout data; reset scales or anchors it into posX/posY, and
     * right/bottom anchoring measures it from the far edge.
     */
    private short baseX;
    private short baseY;
    private short width;
    private short height;
    private short rotation;
    public short posX;
    public short posY;
    /**
     * Temporary displacement added on top of posX/posY, written by transitions, constant-speed
     * drift and the type 3 ticker; startMove folds it into posX when a move restarts.
     */
    public short offsetX;
    public short offsetY;
    private short layer;
    /**
     * 1 means idle; 0, 2 and 3 are transition-in, transition-out and a plain move, all advanced by
     * the same branch of update.
     */
    public short phase;
    private short downX;
    private short downY;
    private short transIn;
    private short transOut;
    private short delay;
    private short animMode;
    private short frameSpeed;
    /**
     * Remaining passes of the frame animation; -1 loops forever, any other value stops the
     * animation once it counts down to 0.
     */
    private short repeats;
    private short startX;
    private short startY;
    private short endX;
    private short endY;
    private short easing;
    /**
     * Percentage weight of the cosine overshoot term used by easing types 4 and 5.
     */
    private short easePercent;
    private short horizontalSpeed;
    private short verticalSpeed;
    private short tag;
    public short alpha;
    private short targetAlpha;
    public short type;
    public short frameIndex;
    public short state;
    private short frameCount;
    private short frameRows;
    public short anchor;
    public short alignment;
    /**
     * Automatic vertical scroll speed in 1/256 pixel units, stored negated into scrollVelY by
     * reset and startTransitionIn.
     */
    public short autoScroll;
    /**
     * Zero-based palette index; the constructor default and an attribute value of 0 both give -1.
     */
    public short palette;
    public short textId;
    private short lastPointerX;
    private short lastPointerY;
    /**
     * Size of the widget's own drawn content (image, first sheet frame, text or children's
     * bounding box), as computed by the last layout call.
     */
    public short contentWidth;
    public short contentHeight;
    /**
     * Like contentWidth, but also covering the explicit width and the children's current offsets
     * and anchors; getWidth falls back to it when width is 0.
     */
    private short fullWidth;
    private short fullHeight;
    /**
     * Time accumulated while an auto-scrolling widget is held at either end of its range.
     */
    private short bounceTime;
    public int color;
    /**
     * Scroll velocity in 1/256 pixel units; update subtracts it from the scroll offset on each
     * tick and damps it.
     */
    public long scrollVelX;
    public long scrollVelY;
    /**
     * Scroll offset in 1/256 pixel units; it is 0 at the start and goes negative as content
     * scrolls up or left, down to (size - contentSize) << 8.
     */
    public long scrollOffsetX;
    public long scrollOffsetY;
    /**
     * Fixed-point accumulator of the constant-speed drift; its integer part becomes offsetX.
     */
    private long horizontalFraction;
    private long verticalFraction;
    /**
     * Sum of all deltas passed to update; every timing field in this class is measured against it.
     */
    private long clock;
    private long nextFrameTime;
    private long stepStartTime;
    /**
     * Wait before a move starts; update sets it to -1 once it has elapsed so the wait is not
     * applied again.
     */
    private long pauseDuration;
    private long transInDelay;
    private long transOutDelay;
    private long transInDuration;
    private long transOutDuration;
    private long moveDuration;
    private boolean animating;
    private boolean moveEnded;
    /**
     * Recomputed on every update as whether any child is still transitioning, and set early on
     * ancestors by startTransitionOut; it keeps isActive true and defers hiding.
     */
    private boolean childActive;
    public boolean selectable;
    public String image;
    public Picture picture;
    public PackedImage sheet;
    public Object font;
    public String navUp;
    public String navRight;
    public String navDown;
    public String navLeft;
    public String navBack;
    public String navSelect;
    public String softkey1;
    public String softkey2;
    public LayoutScreen screen;
    public Widget parent;
    public Widget previousFocus;
    public Vector children;
    public Hashtable childrenByName;
    private boolean dirty;
    private boolean locked;
    public boolean enabled;
    public boolean visible;
    private boolean visibleFlag;
    /**
     * Set by hide so that visible is cleared once the out-transition and all child transitions
     * have finished.
     */
    public boolean hideRequested;
    public boolean scrolling;
    public boolean allowFocus;
    public boolean focused;
    public boolean mask;
    public boolean drawTiled;

    /**
     * Phase starts at 1, so a new widget is idle. The empty navSelect lets handlePointer reach the
     * children by default, and frameCount of 1 makes an unsheeted animation hold frame 0.
     */
    public Widget(String name)
    {
        this.name = name;
        palette = -1;
        children = new Vector();
        childrenByName = new Hashtable(20);
        layer = 0;
        downX = -1;
        dirty = false;
        downY = -1;
        navSelect = "";
        enabled = true;
        visible = true;
        selectable = false;
        navBack = "";
        frameIndex = 0;
        state = 0;
        frameCount = 1;
        frameRows = 1;
        animMode = 0;
        animating = false;
        repeats = 0;
        frameSpeed = 40;
        rotation = 0;
        offsetX = 0;
        offsetY = 0;
        alpha = 255;
        clock = 0L;
        phase = 1;
        transIn = 0;
        transOut = 0;
        type = (short)-1;
        easePercent = 20;
        navBack = "";
    }

    /**
     * Applies one parsed key/value pair. Keys are compared exactly, unknown keys fall through with
     * no effect, and each numeric value is truncated to short except color.
     */
    public void applyAttribute(RuleSpec spec)
    {
        String key;
        if((key = spec.name).compareTo("name") == 0)
        {
            name = spec.text;
            return;
        }
        
        if(key.compareTo("visible") == 0)
        {
            // visibleFlag keeps the value set from the data, while visible is later changed by
            // show, hide and update.
            visibleFlag = spec.boolValue;
            visible = visibleFlag;
            return;
        }
        
        if(key.compareTo("enabled") == 0)
        {
            enabled = spec.boolValue;
            return;
        }
        
        if(key.compareTo("allowFocus") == 0)
        {
            allowFocus = spec.boolValue;
            return;
        }
        
        if(key.compareTo("mask") == 0)
        {
            mask = spec.boolValue;
            return;
        }
        
        if(key.compareTo("type") == 0)
        {
            type = (short)spec.intValue;
            return;
        }
        
        if(key.compareTo("text_id") == 0)
        {
            textId = (short)spec.intValue;
            // If the lookup throws, the error is printed and text keeps its previous value, so
            // loading continues.
            try
            {
                text = Event.getText(textId);
            }
            catch (Exception e)
            {
                System.out.println((new StringBuffer()).append("ERROR! text_id out of range : ").append(textId).toString());
                e.printStackTrace();
            }
            return;
        }
        
        if(key.compareTo("x") == 0)
        {
            baseX = (short)spec.intValue;
            posX = baseX;
            return;
        }
        
        if(key.compareTo("y") == 0)
        {
            baseY = (short)spec.intValue;
            posY = baseY;
            return;
        }
        
        if(key.compareTo("width") == 0)
        {
            width = (short)spec.intValue;
            return;
        }
        if(key.compareTo("height") == 0)
        {
            height = (short)spec.intValue;
            return;
        }
        if(key.compareTo("rotation") == 0)
        {
            rotation = (short)spec.intValue;
            // Integer division rounds toward zero to a multiple of 90, for example 100 -> 100/45=2
            // -> 2/2=1 -> 90, and 89 -> 1 -> 0 -> 0.
            rotation = (short)((rotation / 45 / 2) * 90);
            return;
        }
        if(key.compareTo("nav_up") == 0)
        {
            navUp = spec.text;
            return;
        }
        if(key.compareTo("nav_down") == 0)
        {
            navDown = spec.text;
            return;
        }
        if(key.compareTo("nav_left") == 0)
        {
            navLeft = spec.text;
            return;
        }
        if(key.compareTo("nav_right") == 0)
        {
            navRight = spec.text;
            return;
        }
        if(key.compareTo("nav_select") == 0)
        {
            navSelect = spec.text;
            return;
        }
        
        if(key.compareTo("nav_back") == 0)
        {
            navBack = spec.text;
            return;
        }
        
        if(key.compareTo("softkey1") == 0)
        {
            softkey1 = spec.text;
            return;
        }
        
        if(key.compareTo("softkey2") == 0)
        {
            softkey2 = spec.text;
            return;
        }
        
        if(key.compareTo("trans_in") == 0)
        {
            transIn = (short)spec.intValue;
            return;
        }
        
        if(key.compareTo("trans_in_delay") == 0)
        {
            // The value passes through short before widening to long, so delays and durations are
            // limited to the short range.
            transInDelay = (short)spec.intValue;
            return;
        }
        
        if(key.compareTo("trans_in_duration") == 0)
        {
            transInDuration = (short)spec.intValue;
            return;
        }
        
        if(key.compareTo("trans_out") == 0)
        {
            transOut = (short)spec.intValue;
            return;
        }
        
        if(key.compareTo("trans_out_delay") == 0)
        {
            transOutDelay = (short)spec.intValue;
            return;
        }
        
        if(key.compareTo("trans_out_duration") == 0)
        {
            transOutDuration = (short)spec.intValue;
            return;
        }
        
        if(key.compareTo("animating") == 0)
        {
            animating = spec.boolValue;
            // Setting animating also makes the animation loop forever; update only counts repeats
            // down when it is not -1.
            repeats = -1;
            return;
        }
       
        if(key.compareTo("delay") == 0)
        {
            delay = (short)spec.intValue;
            return;
        }
        
        if(key.compareTo("frame_speed") == 0)
        {
            frameSpeed = (short)spec.intValue;
            return;
        }
        
        if(key.compareTo("horizontal_speed") == 0)
        {
            horizontalSpeed = (short)spec.intValue;
            return;
        }
        
        if(key.compareTo("vertical_speed") == 0)
        {
            verticalSpeed = (short)spec.intValue;
            return;
        }
        
        if(key.compareTo("draw_tiled") == 0)
        {
            drawTiled = spec.boolValue;
            return;
        }
        if(key.compareTo("anchor") == 0)
        {
            anchor = (short)spec.intValue;
            return;
        }
        
        if(key.compareTo("alignment") == 0)
        {
            alignment = (short)spec.intValue;
            return;
        }
        
        if(key.compareTo("image") == 0)
        {
            image = spec.text;
            return;
        }
        
        if(key.compareTo("palette") == 0)
        {
            palette = (short)(spec.intValue - 1);
            return;
        }
        
        if(key.compareTo("color") == 0)
        {
            // Only the low 24 bits are kept, so any bits above them in the data value are dropped.
            color = (spec.intValue & 0xffffff);
            return;
        }
        
        if(key.compareTo("scrolling") == 0)
        {
            scrolling = spec.boolValue;
            return;
        }
        
        if(key.compareTo("autoscroll") == 0)
        {
            // Converts pixels to 1/256 units, for example 3 -> 768; the short cast keeps only
            // values up to 127 intact.
            autoScroll = (short)(spec.intValue << 8);
        }
        
    }

    /**
     * Children are refreshed before this widget, and a failed lookup leaves the old text in place,
     * as in applyAttribute.
     */
    public void loadText()
    {
        for(int i = 0; i < children.size(); i++)
            ((Widget)children.elementAt(i)).loadText();

        if(textId >= 0)
        {
            try
            {
                text = Event.getText(textId);
            }
            catch (Exception e)
            {
                System.out.println((new StringBuffer()).append("ERROR! text_id out of range : ").append(textId).toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Children are laid out first so that their getWidth/getHeight are current when this widget
     * measures their bounding box. Later sources override earlier ones: the picture size, then the
     * first sheet frame, then the font and text.
     */
    public void layout()
    {
        for(int i = 0; i < children.size(); i++)
            ((Widget)children.elementAt(i)).layout();

        contentWidth = 0;
        contentHeight = 0;
        if(picture != null)
        {
            contentWidth = (short)picture.getWidth();
            contentHeight = (short)picture.getHeight();
        }

        if(sheet != null)
        {

            contentWidth = sheet.srcWidth[0];
            contentHeight = sheet.srcHeight[0];
        }
        if(font != null)
        {
            // The font must be made current before the height and width measurements below, which
            // use the current font.
            Event.setFont(font);
            contentHeight = (short)Event.getContentHeight();
            if(type == 4)
            {
                short wrapWidth;
                // The wrap width comes from the parent, which is laid out after its children, so
                // it is the parent's explicit width or the fullWidth from its previous layout.
                wrapWidth = parent!=null?parent.getWidth():getWidth();

                segments = new short[200];
                segments = Event.layoutSegments(text, segments, wrapWidth);
                // segments[0] holds the line count; line k spans segments[k] to segments[k+1], so
                // the widest line sets contentWidth.
                short lines = segments[0];
                contentWidth = 0;
                for(int line = 1; line <= lines; line++)
                    contentWidth = (short)Math.max(contentWidth, Event.measureSegment(text, segments[line], segments[line + 1] - segments[line]));

                // For example, a line height of 12 and 3 lines give a contentHeight of 36.
                contentHeight *= lines;
            } else
            {
                contentWidth = (short)Event.measureText(text);
            }
        }
        fullWidth = (short)Math.max(contentWidth, width);
        fullHeight = (short)Math.max(contentHeight, height);

        // First pass: the bounding box of visible children at their base positions, shifted by
        // their alignment. Because min and max start at 0, the box always includes this widget's
        // origin; for example, children spanning -10..20 and 50..70 give a width of 80.
        if(children.size() > 0)
        {
            Widget widget;
            int minX = 0;
            int minY = 0;
            int maxX = 0;
            int maxY = 0;
            for(int index = 0; index < children.size(); index++)
            {
                if(!(widget = (Widget)children.elementAt(index)).visible)
                    continue;
                int x = widget.posX;
                int y = widget.posY;
                if((widget.alignment & 1) != 0)
                    x -= widget.getWidth() / 2;
                else
                if((widget.alignment & 8) != 0)
                    x -= widget.getWidth();
                if((widget.alignment & 2) != 0)
                    y -= widget.getHeight() / 2;
                else
                if((widget.alignment & 0x20) != 0)
                    y -= widget.getHeight();
                minX = Math.min(x, minX);
                minY = Math.min(y, minY);
                maxX = Math.max(x + widget.getWidth(), maxX);
                maxY = Math.max(y + widget.getHeight(), maxY);
            }

            Point point = new Point(maxX - minX, maxY - minY);
            contentWidth = (short)Math.max(contentWidth, point.x);
            contentHeight = (short)Math.max(contentHeight, point.y);
            Point point1;
            minX = 0;
            minY = 0;
            maxX = 0;
            maxY = 0;
            // Second pass: the same box, but with current offsets and with right/bottom anchors
            // measured against the contentWidth/Height just computed. It only ever enlarges
            // fullWidth/fullHeight.
            for(int index = 0; index < children.size(); index++)
            {
                if(!(widget = (Widget)children.elementAt(index)).visible)
                    continue;
                int x = widget.posX + widget.offsetX;
                int y = widget.posY + widget.offsetY;
                if((widget.anchor & 0x20) != 0)
                    y = contentHeight - widget.baseY;
                if((widget.anchor & 8) != 0)
                    x = contentWidth - widget.baseX;
                if((widget.alignment & 1) != 0)
                    x -= widget.getWidth() / 2;
                else
                if((widget.alignment & 8) != 0)
                    x -= widget.getWidth();
                if((widget.alignment & 2) != 0)
                    y -= widget.getHeight() / 2;
                else
                if((widget.alignment & 0x20) != 0)
                    y -= widget.getHeight();
                minX = Math.min(x, minX);
                minY = Math.min(y, minY);
                maxX = Math.max(x + widget.getWidth(), maxX);
                maxY = Math.max(y + widget.getHeight(), maxY);
            }

            point1 = new Point(maxX - minX, maxY - minY);
            fullWidth = (short)Math.max(point1.x, fullWidth);
            fullHeight = (short)Math.max(point1.y, fullHeight);
        }
    }

    /**
     * An explicit width wins; otherwise the fullWidth from the last layout is used, which includes
     * moving children.
     */
    public short getWidth()
    {
        if(width == 0)
            return fullWidth;
        else
            return width;
    }

    public short getHeight()
    {
        if(height == 0)
        {
            return fullHeight;
        }
        return height;
    }

    /**
     * Unlike getWidth, the fallback here is contentWidth, which ignores explicit sizes and child
     * offsets; reset anchors children against it.
     */
    public short getDisplayWidth()
    {
        if(width == 0)
        {
            return contentWidth;

        }
        return width;
    }

    public short getDisplayHeight()
    {
        if(height == 0)
        {
            return contentHeight;
        }
        return height;
    }

    /**
     * Prepares the widget for display on the current screen. Layout is refreshed through the
     * parent when there is one, since the parent's layout also lays out this widget; then the
     * position is recomputed from baseX/baseY and the anchor bits, and every child is reset
     * afterwards so it sees this widget's final size.
     */
    public void reset()
    {
        // -1 means no previous pointer sample, so the next pointer event cannot be taken as a
        // drag.
        lastPointerX = -1;
        lastPointerY = -1;
        scrollOffsetX = 0;
        scrollVelX = 0;
        scrollOffsetY = 0;
        scrollVelY = 0;
        horizontalFraction = 0;
        verticalFraction = 0L;
        if(autoScroll != 0)
        {

            scrollVelY = -autoScroll;
        }
        if(parent != null)
            parent.layout();
        else
            layout();

        if(sheet != null)
        {

            frameCount = sheet.cols[0];
            frameRows = sheet.rows[0];
        }


        // Restarts a configured animation after its first frame time plus the initial delay; with
        // repeats at 0 it is not restarted.
        if(animating && repeats != 0)
        {
            animating = true;
            nextFrameTime = clock + frameSpeed + delay;
        }
        // Bit 0x20 without 0x10 places the widget baseY above the bottom edge, for example a
        // parent display height of 320 and baseY 40 give posY 280.
        if((anchor & 0x20) != 0 && (anchor & 0x10) == 0)
            posY = (short)((parent != null ? parent.getDisplayHeight() : screen.height) - baseY);
        if((anchor & 8) != 0 && (anchor & 4) == 0)
            posX = (short)((parent != null ? parent.getDisplayWidth() : screen.width) - baseX);
        // With neither vertical anchor bit, baseY is scaled by the ratio of screen height to
        // design height; for example 100 on a 320 design shown at 480 becomes 150.
        if((anchor & 0x20) == 0 && (anchor & 0x10) == 0)
        {
            // scale the position from the layout size to the screen size
            int scale = GameApp.fixedDiv(GameApp.toFixed(screen.height), GameApp.toFixed(screen.designHeight));
            posY = (short)(GameApp.toInt(GameApp.fixedMul(GameApp.toFixed(baseY) , scale)));
        }
        if((anchor & 8) == 0 && (anchor & 4) == 0)
        {
            int scale = GameApp.fixedDiv(GameApp.toFixed(screen.width), GameApp.toFixed(screen.designWidth));
            posX = (short)(GameApp.toInt(GameApp.fixedMul(GameApp.toFixed(baseX) , scale)));
        }
        // With both vertical anchor bits and an explicit height, the widget stretches and keeps
        // its design bottom margin: posY 20 and height 280 on a 320 design leave a margin of 20,
        // so on a 480 screen the height becomes 480-20-20=440.
        if((anchor & 0x20) != 0 && (anchor & 0x10) != 0 && height != 0)
        {
            short top = posY;
            int margin = screen.designHeight - (posY + height);
            height = (short)(screen.height - margin - top);
        }
        if((anchor & 8) != 0 && (anchor & 4) != 0 && width != 0)
        {
            short left = posX;
            int margin = screen.designWidth - (posX + width);
            width = (short)(screen.width - margin - left);
        }
        for(int i = 0; i < children.size(); i++)
        {
            ((Widget)children.elementAt(i)).reset();
        }

    }

    /**
     * Builds a new widget with the same configuration, then deep-copies the children recursively.
     * picture, sheet, font and text are shared references, and any field not assigned here keeps
     * its constructor value.
     */
    public Widget copy()
    {
        Widget widget;
        (widget = new Widget(name)).name = name;
        widget.text = text;
        widget.dirty = dirty;
        widget.locked = locked;
        widget.enabled = enabled;
        widget.visible = visible;
        widget.mask = mask;
        widget.layer = layer;
        widget.downX = downX;
        widget.downY = downY;
        widget.tag = tag;
        widget.type = type;
        widget.frameIndex = frameIndex;
        widget.state = state;
        widget.frameCount = frameCount;
        widget.frameRows = frameRows;
        widget.textId = textId;
        widget.color = color;
        widget.navUp = navUp;
        widget.navRight = navRight;
        widget.navDown = navDown;
        widget.navLeft = navLeft;
        widget.navBack = navBack;
        widget.navSelect = navSelect;
        widget.baseX = baseX;
        widget.baseY = baseY;
        widget.posX = posX;
        widget.posY = posY;
        widget.width = width;
        widget.height = height;
        widget.alpha = alpha;
        widget.alignment = alignment;
        widget.anchor = anchor;
        widget.transIn = transIn;
        widget.transOut = transOut;
        widget.transInDelay = transInDelay;
        widget.transOutDelay = transOutDelay;
        widget.transInDuration = transInDuration;
        widget.transOutDuration = transOutDuration;
        widget.animating = animating;
        widget.animMode = animMode;
        widget.repeats = repeats;
        widget.frameSpeed = frameSpeed;
        widget.horizontalSpeed = horizontalSpeed;
        widget.verticalSpeed = verticalSpeed;
        widget.scrolling = scrolling;
        widget.autoScroll = autoScroll;
        widget.allowFocus = allowFocus;
        widget.softkey1 = softkey1;
        widget.softkey2 = softkey2;
        widget.delay = delay;
        widget.image = image;
        widget.picture = picture;
        widget.sheet = sheet;
        widget.font = font;
        widget.selectable = selectable;
        widget.screen = screen;
        int i = 0;
        do
        {
            if(i >= children.size())
                break;
            Widget widget1;
            widget1 = ((Widget)children.elementAt(i)).copy();
            widget1.parent = widget;
            widget.children.addElement(widget1);
            // Hashtable keys must be unique, so a later child with the same name replaces the
            // earlier entry in childrenByName while both stay in children.
            widget.childrenByName.put(widget1.name, widget1);
            i++;
        } while(true);
        // reset runs after the children are attached, so layout and anchoring see the whole copied
        // subtree.
        widget.reset();
        return widget;
    }

    /**
     * A widget counts as busy while it is in any non-idle phase, or while a child was still
     * transitioning at the last update.
     */
    public boolean isActive()
    {
        if(phase == 1 && !childActive)
            return false;
        else
            return true;
    }

    /**
     * Bit 1 centres horizontally and bit 8 right-aligns; bit 1 wins if both are set.
     */
    private short getAlignedX()
    {
        short x;
        x = posX;
        if((alignment & 1) != 0)
            x -= getWidth() / 2;
        else
        if((alignment & 8) != 0)
            x -= getWidth();
        return x;
    }

    /**
     * Bit 2 centres vertically and bit 0x20 bottom-aligns; bit 2 wins if both are set.
     */
    private short getAlignedY()
    {
        short y;
        y = posY;
        if((alignment & 2) != 0)
            y -= getHeight() / 2;
        else
        if((alignment & 0x20) != 0)
            y -= getHeight();
        return y;
    }

    /**
     * The widget's own scroll offset is left out because it moves the content, not the widget;
     * each ancestor's scroll offset is included. Sums are truncated to short at every step.
     */
    public short getAbsX()
    {
        short x;
        x = (short)(getAlignedX() + offsetX);
        for(Widget widget = parent; widget != null; widget = widget.parent)
            x += (short)((widget.getAlignedX() + widget.offsetX) + GameApp.toInt(widget.scrollOffsetX));

        return x;
    }

    public short getAbsY()
    {
        short y;
        y = (short)(getAlignedY() + offsetY);
        for(Widget widget = parent; widget != null; widget = widget.parent)
            y += (short)((widget.getAlignedY() + widget.offsetY) + GameApp.toInt(widget.scrollOffsetY));

        return y;
    }

    public void show(int startDelay)
    {
        hideRequested = false;
        visible = true;
        startTransitionIn(startDelay);
    }

    /**
     * The out-transition decides when visible is cleared; with no transOut and no active child it
     * happens at once, otherwise update clears it after everything has finished.
     */
    public void hide()
    {
        hideRequested = true;
        startTransitionOut(0L);
        if(transOut == 0 && !childActive)
            visible = false;
    }

    /**
     * Advances this widget by delta clock units in this order: scrolling, drift, frame animation,
     * transition phase, and then the children, whose activity decides whether a pending hide
     * completes.
     */
    public void update(int delta)
    {
        clock += delta;
        if(enabled && scrolling)
        {
            // Scrolling only happens when content exceeds the explicit width; a widget with width
            // 0 and wider content therefore always scrolls.
            if(contentWidth > width)
            {
                scrollOffsetX -= scrollVelX;
                // Inertia: velocity keeps 82% per tick, for example 1000 -> 820 -> 672, and is
                // zeroed once below 256, which is one pixel.
                scrollVelX = scrollVelX * 82L / 100L;
                if(Math.abs(scrollVelX) < 256L)
                    scrollVelX = 0L;
                // Overscroll past the start shrinks by 82% per tick toward 0, snapping to 0 under
                // one pixel.
                if(scrollOffsetX > 0L)
                {
                    scrollOffsetX = scrollOffsetX * 82L / 100L;
                    if(scrollOffsetX < 256L)
                        scrollOffsetX = 0L;
                }
                // Overscroll past the end is pulled back 18% per tick, for example min -5120 and
                // offset -6000 give -5120 - 880*82/100 = -5841.
                long minOffset = (width - contentWidth) << 8;
                if(scrollOffsetX < minOffset)
                    scrollOffsetX = minOffset - ((minOffset - scrollOffsetX) * 82L) / 100L;
            }
            if(contentHeight > height)
            {
                if(autoScroll != 0)
                {

                    // The move is applied and then undone if it leaves the range, so the offset
                    // sits at the end while bounceTime accumulates to 2000, after which the
                    // direction flips.
                    scrollOffsetY -= scrollVelY;
                    long minOffset = (height - contentHeight) << 8;
                    // pause at either end, then reverse the scrolling direction
                    if(scrollOffsetY < minOffset || scrollOffsetY > 0L)
                        if(bounceTime < 2000)
                        {
                            scrollOffsetY += scrollVelY;
                            bounceTime += (short)delta;
                        } else
                        {
                            scrollOffsetY += scrollVelY;
                            bounceTime = 0;
                            scrollVelY = -scrollVelY;
                        }
                } else
                {
                    scrollOffsetY -= scrollVelY;
                    scrollVelY = scrollVelY * 82L / 100L;
                    if(Math.abs(scrollVelY) < 256L)
                        scrollVelY = 0L;
                    if(scrollOffsetY > 0L)
                    {
                        scrollOffsetY = scrollOffsetY * 82L / 100L;
                        if(scrollOffsetY < 256L)
                            scrollOffsetY = 0L;
                    }
                    long minOffset = (height - contentHeight) << 8;
                    if(scrollOffsetY < minOffset)
                        scrollOffsetY = minOffset - ((minOffset - scrollOffsetY) * 82L) / 100L;
                }
            }
        }
        // Drift: speed is in pixels per 1000 clock units, accumulated in fixed point so that slow
        // speeds still move, for example speed 50 over delta 40 adds 2 pixels.
        if(horizontalSpeed != 0)
        {
            long step = GameApp.fixedDiv(GameApp.toFixed(horizontalSpeed * delta), GameApp.toFixed(1000));
            horizontalFraction += step;
            offsetX = (short)GameApp.toInt(horizontalFraction);
            if(horizontalSpeed > 0)
            {
                // When the right edge passes the screen width, the accumulator resets and the
                // widget jumps back to its base position; moving left, it resets once the right
                // edge goes below 0.
                if((getAbsX() + getWidth()) > screen.width)
                    horizontalFraction = 0L;
            } else
            if((getAbsX() + getWidth()) < 0)
                horizontalFraction = 0L;
        }
        if(verticalSpeed != 0)
        {
            long step = GameApp.fixedDiv(GameApp.toFixed(verticalSpeed * delta), GameApp.toFixed(1000));
            verticalFraction += step;
            offsetY = (short)GameApp.toInt(verticalFraction);

            if(verticalSpeed > 0)
            {
                if((getAbsY() + getHeight()) > screen.height)
                {
                    verticalFraction = 0L;
                }
            } else
            if((getAbsY() + getHeight()) < 0)
                verticalFraction = 0L;
        }

        // Frame timing is absolute on the clock, so one long delta advances only one frame.
        if(animating && clock > nextFrameTime)
        {
            nextFrameTime = clock + frameSpeed;
            // Type 3 widgets with a parent scroll left one pixel per frame tick and wrap to the
            // parent's right edge once fully past their start.
            if(type == 3 && parent != null)
            {
                offsetX -= 1;
                if(offsetX < -posX - getWidth())
                    offsetX = (short)(parent.posX + parent.getWidth());
            } else
            {
                switch(animMode)
                {
                case 0: // '\0'
                    frameIndex++;
                    if(frameIndex >= frameCount)
                    {
                        // For example, frameCount 4 and repeats 2 play 0..3, wrap with repeats 1,
                        // play 0..3 again, then stop on frame 3; loops add the extra delay before
                        // restarting.
                        if(repeats != -1 && --repeats <= 0)
                        {
                            frameIndex = (short)(frameCount - 1);
                            animating = false;
                        } else
                        {
                            frameIndex = 0;
                            nextFrameTime += delay;
                        }
                    }
                    break;

                case 1: // '\001'
                    frameIndex--;
                    if(frameIndex < 0)
                    {
                        if(repeats != -1 && --repeats <= 0)
                        {
                            frameIndex = 0;
                            animating = false;
                        } else
                        {
                            frameIndex = (short)(frameCount - 1);
                            nextFrameTime += delay;
                        }
                    }
                    break;

                default:
                    break;
                }
            }
        }
        // Every moving phase runs the same move code; phase 1 does nothing.
        switch(phase)
        {
        case 0: // '\0'
        case 2: // '\002'
        case 3: // '\003'
            // moveDuration is clamped to at least 1 for the division below, while remaining uses
            // the raw value, so a zero duration jumps straight to the end once the pause is over.
            int elapsed = (int)(clock - stepStartTime);
            int remaining = (int)(moveDuration - elapsed);
            int duration = (int)Math.max(moveDuration, 1L);
            // During the pause the offset set by startMove holds the widget at its start point.
            if(pauseDuration > 0L)
            {
                if(elapsed >= pauseDuration)
                {
                    stepStartTime = clock;
                    pauseDuration = -1L;
                }
            } else
            {
                Point from = new Point(startX, startY);
                Point to = new Point(endX, endY);
                int dx = from.x - to.x;
                int dy = from.y - to.y;
                // The straight-line distance is truncated to whole pixels before the conversion to
                // fixed point.
                long distance = GameApp.toFixed((int)Math.sqrt(dx * dx + dy * dy));
                int absX = Math.abs(from.x - to.x);
                int absY = Math.abs(from.y - to.y);
                // direction of the move in 256ths of a full turn
                int direction;
                if(absX == 0)
                {
                    direction = to.y > from.y ? 64 : to.y < from.y ? 192 : 0;
                } else
                {
                    int slope = GameApp.arcTan(GameApp.fixedDiv(absY, absX));
                    if(to.x >= from.x && to.y <= from.y)
                        slope = 256 - slope;
                    else if(to.x < from.x && to.y <= from.y)
                        slope += 128;
                    else if(to.x < from.x && to.y > from.y)
                        slope = 128 - slope;
                    direction = slope & 0xff;
                }

                long angle = direction;

                // Progress runs from 0 to fixed-point 1 over the duration and is capped at the
                // end.
                int time = Math.min(elapsed, duration);
                int travelled = 0;
                int progress = GameApp.fixedDiv(GameApp.toFixed(time), GameApp.toFixed(duration));
                int half = GameApp.toFixed(1) / 2;
                int ease = GameApp.fixedDiv(GameApp.toFixed(easePercent), GameApp.toFixed(100));
                // travelled stays 0 for easing values with no case, such as 6, so the widget holds
                // its start point until the move ends.
                if(remaining > 0)
                {
                    // 0 is linear; 1, 2 and 3 scale the distance by a cosine of an angle that
                    // moves with progress; 4 and 5 split the time at 70% and 30% between a linear
                    // part and a cosine term weighted by easePercent.
                    switch(easing)
                    {
                    case 0: // '\0'
                        travelled = MenuManager.interpolate(0, (int)distance, progress);
                        break;

                    case 1: // '\001'
                        travelled = GameApp.fixedMul((int)distance, GameApp.fixedMul(half, GameApp.cos(MenuManager.interpolate(192, 64, progress))) + half);
                        break;

                    case 2: // '\002'
                        travelled = GameApp.fixedMul((int)distance, GameApp.cos(MenuManager.interpolate(192, 0, progress)) + GameApp.toFixed(1));
                        break;

                    case 3: // '\003'
                        travelled = GameApp.fixedMul((int)distance, GameApp.cos(MenuManager.interpolate(0, 64, progress)));
                        break;

                    case 4: // '\004'
                        // Easing 4 uses the first 70% of the time for a cosine term against the
                        // direction of travel, then covers the whole distance linearly in the
                        // remaining 30%.
                        int overshootEnd = GameApp.fixedDiv(GameApp.toFixed(70), GameApp.toFixed(100));
                        if(progress < overshootEnd)
                            travelled = (int)GameApp.fixedMul(distance, -(GameApp.fixedMul(GameApp.cos(MenuManager.interpolate(0, 128, GameApp.fixedDiv(progress, overshootEnd))), ease)));
                        else
                            travelled = MenuManager.interpolate(0, (int)distance, GameApp.fixedDiv(progress - overshootEnd, GameApp.toFixed(1) - overshootEnd));
                        break;

                    case 5: // '\005'
                        // Easing 5 covers the distance linearly in the first 30%, then adds a
                        // cosine term around the end point for the remaining 70%.
                        int rampEnd = GameApp.fixedDiv(GameApp.toFixed(30), GameApp.toFixed(100));
                        if(progress < rampEnd)
                            travelled = MenuManager.interpolate(0, (int)distance, GameApp.fixedDiv(progress, rampEnd));
                        else
                            travelled = (int)(distance + GameApp.fixedMul((int)distance, GameApp.fixedMul(GameApp.cos(MenuManager.interpolate(0, 128, GameApp.fixedDiv(progress - rampEnd, GameApp.toFixed(1) - rampEnd))), ease)));
                        break;
                    }
                    // offsetX is cleared first so that getAbsX measures the base position, leaving
                    // an offset that places the widget at start plus the travelled part; an axis
                    // whose start and end match is left alone.
                    if(endX != startX)
                    {
                        offsetX = 0;
                        offsetX = (short)((startX - getAbsX()) + GameApp.toInt(GameApp.fixedMul(travelled, GameApp.sin((int)angle))));
                    }
                    if(endY != startY)
                    {
                        offsetY = 0;
                        offsetY = (short)((startY - getAbsY()) + GameApp.toInt(GameApp.fixedMul(travelled, GameApp.cos((int)angle))));
                    }
                } else
                {
                    // Alpha changes only here, at the end of a move, so a fade switches from its
                    // start alpha to targetAlpha in one step.
                    alpha = targetAlpha;
                    if(endX != startX)
                    {
                        offsetX = 0;
                        offsetX = (short)(endX- getAbsX());
                    }
                    if(endY != startY)
                    {
                        offsetY = 0;
                        offsetY = (short)(endY - getAbsY());
                    }
                    // Only an ended out-transition hides the widget directly; the phase then
                    // returns to idle.
                    if(hideRequested & phase == 2)
                        visible = false;
                    phase = 1;
                }
            }
            break;
        case 1: // '\001'
            break;
        }
        // childActive is rebuilt from the children on each tick, replacing any value set early by
        // startTransitionOut.
        childActive = false;
        if(children.size() > 0)
        {
            for(int index = 0; index < children.size(); index++)
            {
                Widget widget;
                (widget = (Widget)children.elementAt(index)).update(delta);
                childActive |= widget.isActive();
            }

        }
        if(hideRequested && phase == 1 && !childActive)
            visible = false;
    }

    /**
     * Returns the deepest enabled, idle widget under the pointer, with earlier children taking
     * priority, or null if this widget is missed. originX/Y is the parent's aligned top-left plus
     * its scroll in pixels.
     */
    public Widget handlePointer(Event event, int originX, int originY)
    {
        int pointerX = event.x;
        int pointerY = event.y;
        originX += offsetX;
        originY += offsetY;
        int left = originX + posX;
        int top = originY + posY;
        if((alignment & 1) != 0)
            left -= getWidth() / 2;
        else if((alignment & 8) != 0)
            left -= getWidth();
        if((alignment & 2) != 0)
            top -= getHeight() / 2;
        else if((alignment & 0x20) != 0)
            top -= getHeight();
        // a widget with a width but no height is hit-tested as a circle
        boolean circular = getWidth() > 0 && getHeight() == 0;
        long dx = GameApp.toFixed(Math.abs(pointerX - left));
        long dy = GameApp.toFixed(Math.abs(pointerY - top));
        long radius = GameApp.toFixed(getWidth() / 2);
        int distance = GameApp.fixedSqrt(GameApp.toInt(GameApp.fixedMul(dx,  dx)) + GameApp.toInt(GameApp.fixedMul(dy,  dy))) ;
        // The rectangle test applies to non-circular widgets and the distance test to circular
        // ones; a widget that is disabled or mid-transition is never hit, and neither are its
        // children.
        if(!enabled || phase != 1 || (circular || pointerX < left || pointerX > left + getWidth() || pointerY < top || pointerY > top + getHeight()) && (!circular || distance >= radius))
            return null;
        // A type 1 event with a stored previous sample is treated as a drag. The pixel delta
        // becomes velocity in 1/256 units, for example pointer y 100 -> 90 gives 2560, and update
        // subtracts it from the offset so the content follows the finger.
        if(event.type == 1 &&  lastPointerX >= 0 && lastPointerY >= 0)
        {
            int dragX = lastPointerX - pointerX;
            int dragY = lastPointerY - pointerY;
            if(phase == 1)
            {
                if(children.size() > 0)
                {
                    // Only a container whose content is larger than its size takes scroll
                    // velocity; the short cast limits a single drag step to 127 pixels.
                    if(contentWidth > getWidth())
                        scrollVelX = (short)(dragX << 8);
                    if(contentHeight > getHeight())
                        scrollVelY = (short)(dragY << 8);
                }
            }

        }
        lastPointerX = (short)pointerX;
        lastPointerY = (short)pointerY;
        // A widget with a navSelect value captures the pointer itself and never passes it to its
        // children.
        if((navSelect == null || navSelect.length() == 0))
        {
            for(int index = 0; index < children.size();)
            {
                Widget widget;
                if((widget = (Widget)children.elementAt(index)).visible && widget.enabled && widget.alpha > 0)
                {
                    Widget hit;
                    if((hit = widget.handlePointer(event, left + (int)(scrollOffsetX >> 8), top + (int)(scrollOffsetY >> 8))) != null)
                        return hit;
                }
                index++;
            }

        }
        return this;
    }

    /**
     * Arms the in-transition of this widget and, in cascade, its children. Each child starts after
     * startDelay plus this widget's transInDelay, so nested delays add up. A widget with transIn 0
     * stays in its current phase.
     */
    public void startTransitionIn(long startDelay)
    {
        scrollVelX = 0;
        scrollVelY = 0;
        if(autoScroll != 0)
           scrollVelY = -autoScroll;
        hideRequested = false;
        if(transIn != 0)
        {
            // Offsets are cleared so the start and end points are the resting absolute position.
            offsetX = 0;
            offsetY = 0;
            startX = getAbsX();
            startY = getAbsY();
            endX = getAbsX();
            endY = getAbsY();
            int easingType =6;
            // 1-3 enter from below the screen, 4-6 from above, 7-9 from the right, 10-12 from the
            // left, and 13 fades from alpha 0.
            switch(transIn)
            {
            case 1: // '\001'
            case 2: // '\002'
            case 3: // '\003'
                targetAlpha = 255;
                alpha = 255;
                startY = (short)screen.height;
                break;

            case 4: // '\004'
            case 5: // '\005'
            case 6: // '\006'
                targetAlpha = 255;
                alpha = 255;
                startY = (short)-getHeight();
                break;

            case 7: // '\007'
            case 8: // '\b'
            case 9: // '\t'
                targetAlpha = 255;
                alpha = 255;
                startX = (short)screen.width;
                break;

            case 10: // '\n'
            case 11: // '\013'
            case 12: // '\f'
                targetAlpha = 255;
                alpha = 255;
                startX = (short)-getWidth();
                break;

            case 13: // '\r'
                alpha = 0;
                targetAlpha = 255;
                break;

            default:
                break;
            }
            // Within each direction group the three values pick easing 0, 3 and 5; for example
            // transIn 8 starts at screen.width with easing 3.
            switch(transIn)
            {
            case 1: // '\001'
            case 4: // '\004'
            case 7: // '\007'
            case 10: // '\n'
                easingType =  0;
                break;

            case 2: // '\002'
            case 5: // '\005'
            case 8: // '\b'
            case 11: // '\013'
                easingType =  3;
                break;

            case 3: // '\003'
            case 6: // '\006'
            case 9: // '\t'
            case 12: // '\f'
                easingType =  5;
                break;

            default:
                break;
            }
            startMove(easingType, startX, startY, endX, endY, targetAlpha, startDelay + transInDelay, transInDuration);
            // phase is set after startMove, which leaves it at 3, so update knows this is an
            // in-transition.
            phase = 0;
        }
        for(int i = 0; i < children.size(); i++)
            ((Widget)children.elementAt(i)).startTransitionIn(startDelay + transInDelay);

    }

    /**
     * Arms the out-transition of this widget and its children with cascading delays, as
     * startTransitionIn does. Only phase 2 lets update hide the widget when the move ends.
     */
    public void startTransitionOut(long startDelay)
    {
        if(transOut != 0)
        {
            // Ancestors are marked busy at once, so a pending hide on them waits for this move
            // before their next update rebuilds childActive.
            for(Widget widget = parent; widget != null; widget = widget.parent)
                widget.childActive = true;

            // layout refreshes fullWidth/fullHeight, which decide how far off-screen the end point
            // must be.
            layout();
            startX = getAbsX();
            startY = getAbsY();
            endX = startX;
            endY = startY;
            offsetX = 0;
            offsetY = 0;
            targetAlpha = alpha;
            // 1-3 leave upward, 4-6 downward, 7-9 to the left, 10-12 to the right, each one pixel
            // past the edge; 13 fades to alpha 0.
            switch(transOut)
            {
            case 1: // '\001'
            case 2: // '\002'
            case 3: // '\003'
                endY = (short)((-fullHeight) - 1);
                break;

            case 4: // '\004'
            case 5: // '\005'
            case 6: // '\006'
                endY = (short)(screen.height + 1);
                break;

            case 7: // '\007'
            case 8: // '\b'
            case 9: // '\t'
                endX = (short)((-fullWidth) - 1);
                break;

            case 10: // '\n'
            case 11: // '\013'
            case 12: // '\f'
                endX = (short)(screen.width + 1);
                break;

            case 13: // '\r'
                targetAlpha = 0;
                break;

            default:
            	break;
            }
            int easingType =  6;
            // The groups use easing 0, 2 and 4, mirroring the in-transition pairs 0, 3 and 5.
            switch(transOut)
            {
            case 1: // '\001'
            case 4: // '\004'
            case 7: // '\007'
            case 10: // '\n'
                easingType =  0;
                break;

            case 2: // '\002'
            case 5: // '\005'
            case 8: // '\b'
            case 11: // '\013'
                easingType =  2;
                break;

            case 3: // '\003'
            case 6: // '\006'
            case 9: // '\t'
            case 12: // '\f'
                easingType =  4;
                break;

            default:
                break;
            }
            startMove(easingType, startX, startY, endX, endY, targetAlpha, transOutDelay + startDelay, transOutDuration);
            phase = 2;
            scrollVelX = 0;
            scrollVelY = 0;
        }
        for(int i = 0; i < children.size(); i++)
            ((Widget)children.elementAt(i)).startTransitionOut(transOutDelay + startDelay);

    }

    /**
     * Sets the move state read by update's phase branch and places the widget at (x, y) at once
     * through its offset. The caller must set phase afterwards, because this leaves it at 3.
     */
    private void startMove(int easingType, int x, int y, int destX, int destY, int destAlpha, long startDelay, long duration)
    {
        // If a move is already running, its current offset is made permanent in posX/posY before
        // the new move is measured.
        if(phase != 1)
        {
            posX = (short)(posX + offsetX);
            posY = (short)(posY + offsetY);
            offsetX = 0;
            offsetY = 0;
        }
        phase = 3;
        stepStartTime = clock;
        pauseDuration = startDelay;
        targetAlpha = (short)destAlpha;
        moveEnded = false;
        easing = (short)easingType;

        moveDuration = duration;
        startX = (short)x;
        startY = (short)y;
        endX = (short)destX;
        endY = (short)destY;
        offsetX = 0;
        offsetY = 0;
        // The offsets were just cleared, so getAbsX is the base position and the new offset moves
        // the widget exactly onto the start point.
        offsetX = (short)(startX - getAbsX());
        offsetY = (short)(startY - getAbsY());
    }

    /**
     * Focus only reaches children through widgets that allow it; a widget without allowFocus
     * blocks its whole subtree.
     */
    public void focus()
    {
        if(allowFocus)
        {
            focused = true;
            // Type 5 widgets show focus through state 1, which unfocus later clears.
            switch(type)
            {
            case 5: // '\005'
                state = (short)1;
                break;
            }
            int i = children.size();
            for(int j = 0; j < i; j++)
                ((Widget)children.elementAt(j)).focus();
        }

    }

    /**
     * Unlike focus, this runs whatever allowFocus says and always reaches every descendant; a type
     * 5 state other than 1 is left as it is.
     */
    public void unfocus()
    {
        focused = false;
        switch(type)
        {
        case 5: // '\005'
            if(state == 1)
                state = (short)0;
            break;
        }
        int i = children.size();
        for(int j = 0; j < i; j++)
            ((Widget)children.elementAt(j)).unfocus();

    }
}
