/*
 * Builds single widgets on a 240x320 menu and applies name/value attributes to them, as a layout
 * would. Each test then drives one behaviour: transitions in and out, scaling from a smaller
 * design height, layout of children in a box, and copying.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Widgets as MenuManager reads them: attributes from a layout, on a menu drawn at its design size or scaled. */
public class WidgetTest {

    /**
     * Attributes come in name/value pairs. The value's type chooses the RuleSpec constructor:
     * Boolean, then Integer, otherwise String.
     */
    private static Widget widget(int designHeight, Object... attributes) {
        LayoutScreen menu = new LayoutScreen(null);
        menu.width = 240;
        menu.height = 320;
        menu.designWidth = 240;
        // The design width always matches the real width, so only designHeight decides whether a
        // layout is scaled against the real height of 320.
        menu.designHeight = designHeight;
        Widget w = new Widget("w");
        w.screen = menu;
        for (int i = 0; i < attributes.length; i += 2) {
            Object value = attributes[i + 1];
            w.applyAttribute(value instanceof Boolean ? new RuleSpec((String) attributes[i], (Boolean) value)
                    : value instanceof Integer ? new RuleSpec((String) attributes[i], (Integer) value)
                    : new RuleSpec((String) attributes[i], (String) value));
        }
        return w;
    }

    @Test
    public void aWidgetWithOnlyAnOutTransitionFadesOutBeforeItIsHidden() {
        Widget w = widget(320, "trans_out", 13, "trans_out_duration", 200);
        w.hide();
        // Hiding with an out transition leaves the widget visible while it fades.
        assertTrue(w.visible);
        // Twenty 20-unit steps add up to 400, twice the 200 duration, so the fade has room to
        // finish.
        for (int t = 0; t < 400; t += 20) {
            w.update(20);
        }
        assertFalse(w.visible);
    }

    @Test
    public void aTransitionWithoutADurationEndsAtOnce() {
        Widget w = widget(320, "trans_in", 13);
        w.show(0);
        w.update(20);
        w.update(20);
        // With no duration set, two short updates are enough to reach phase 1.
        assertEquals("back to rest", 1, w.phase);
    }

    @Test
    public void aLayoutForASmallerScreenIsScaledOnceHoweverOftenItIsReset() {
        Widget w = widget(160, "y", 30);
        w.reset();
        w.reset();
        // A design height of 160 drawn at 320 doubles y from 30 to 60. Calling reset twice must
        // still give 60, not 120.
        assertEquals(60, w.posY);
    }

    @Test
    public void aChildKeptAtTheBottomIsMeasuredFromItsOwnDistanceToTheBottom() {
        Widget box = widget(320, "y", 50);
        Widget top = widget(320, "height", 100);
        Widget bottom = widget(320, "anchor", 0x20, "y", 10, "height", 20);
        box.children.addElement(top);
        box.children.addElement(bottom);
        box.layout();
        // The expected 110 is not the 120 sum of the two children's heights.
        assertEquals(110, box.getHeight());
    }

    @Test
    public void aCopyScrollsTakesFocusAndShowsSoftKeysLikeTheOriginal() {
        // Boolean, Integer and String values are mixed here, so each RuleSpec constructor is used.
        Widget w = widget(320, "scrolling", true, "autoscroll", 2, "allowFocus", false, "softkey1", "back",
                "softkey2", "ok");
        Widget copy = w.copy();
        assertTrue(copy.scrolling && !copy.allowFocus);
        assertEquals(w.autoScroll, copy.autoScroll);
        assertEquals("back", copy.softkey1);
        assertEquals("ok", copy.softkey2);
    }
}
