/*
 * A canvas that turns platform key and touch events into game callbacks. Key codes become actions,
 * and each known action becomes a single-bit mask. Masks are collected in per-frame pressed and
 * released sets and in a persistent held set, then reported with the time since the last frame.
 * While repeatDelay is positive, every key and touch event is dropped. Drawing goes through
 * paintFrame, which hands the wrapped platform canvas to renderFrame; paint itself draws nothing.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class EventDispatcher extends Canvas {
    private int heldKeys;
    private int pressedKeys;
    private int releasedKeys;
    private int repeatDelay;
    private CanvasWrapper wrapper;
    
    /**
     * This is static and acts on the app's dispatcher. It clears every key set and lifts the input
     * block.
     */
    public static void resetInputState() {
        final EventDispatcher screen = Platform.getApp().dispatcher;
        screen.repeatDelay = 0;
        screen.heldKeys = 0;
        screen.pressedKeys = 0;
        screen.releasedKeys = 0;
    }
    
    /**
     * The elapsed time since the app's frame stamp, as measured by Platform.now(); it is passed to
     * the press and release callbacks.
     */
    private static long timeSinceFrame() {
        return Platform.now() - Platform.getApp().frameTime;
    }
    
    /**
     * Both dimensions come from the platform parameters, not from the canvas itself.
     */
    public final int getWidth() {
        return Platform.getWidth(Platform.getParams());
    }
    
    public final int getHeight() {
        return Platform.getHeight(Platform.getParams());
    }
    
    public final void keyPressed(final int keyCode) {
        this.handleKey(Platform.keyToAction(keyCode), true);
    }
    
    public final void keyReleased(final int keyCode) {
        this.handleKey(Platform.keyToAction(keyCode), false);
    }
    
    /**
     * Repeat events are ignored, so held state changes only through press and release pairs.
     */
    public final void keyRepeated(final int keyCode) {
    }
    
    public EventDispatcher() {
        this.wrapper = new CanvasWrapper();
        Platform.getStateA();
    }
    
    /**
     * Runs once per frame. The pressed and released bits describe a single frame, while the held
     * bits persist until a release arrives.
     */
    public final void tick() {
        if (this.repeatDelay > 0) {
            --this.repeatDelay;
        }
        this.pressedKeys = 0;
        this.releasedKeys = 0;
    }
    
    /**
     * The wrapper is re-pointed at the given platform canvas on each frame before renderFrame
     * draws through it.
     */
    public final void paintFrame(final Platform canvas) {
        this.wrapper.canvas = canvas;
        Platform.getApp().callbacks.renderFrame(this.wrapper);
    }
    
    public final void paint(final Graphics graphics) {
    }
    
    public final void handleKey(final int action, final boolean pressed) {
        // A release dropped here leaves its bit in heldKeys until a later release or
        // resetInputState.
        if (this.repeatDelay > 0) {
            return;
        }
        // map the action code to its key bit
        int mask;
        // Each known action maps to its own bit; for example, action 19 gives 512 and action 25
        // gives 32768, the masks AboutScreen scrolls with. Unknown actions give 0.
        switch (action) {
            default: {
                mask = 0;
                break;
            }
            case 2: {
                mask = 2;
                break;
            }
            case 1: {
                mask = 1;
                break;
            }
            case 3: {
                mask = 4;
                break;
            }
            case 4: {
                mask = 8;
                break;
            }
            case 7: {
                mask = 16;
                break;
            }
            case 13: {
                mask = 32;
                break;
            }
            case 14: {
                mask = 64;
                break;
            }
            case 17: {
                mask = 128;
                break;
            }
            case 18: {
                mask = 256;
                break;
            }
            case 19: {
                mask = 512;
                break;
            }
            case 20: {
                mask = 1024;
                break;
            }
            case 8: {
                mask = 1048576;
                break;
            }
            case 9: {
                mask = 524288;
                break;
            }
            case 10: {
                mask = 8388608;
                break;
            }
            case 11: {
                mask = 2097152;
                break;
            }
            case 12: {
                mask = 4194304;
                break;
            }
            case 21: {
                mask = 2048;
                break;
            }
            case 22: {
                mask = 4096;
                break;
            }
            case 23: {
                mask = 8192;
                break;
            }
            case 24: {
                mask = 16384;
                break;
            }
            case 25: {
                mask = 32768;
                break;
            }
            case 26: {
                mask = 65536;
                break;
            }
            case 15: {
                mask = 262144;
                break;
            }
            case 16: {
                mask = 131072;
                break;
            }
        }
        // A zero mask changes no bits and raises no callback on either path.
        if (mask == 0) {
            if (Platform.keyCodeFor(action) != 0) {
                timeSinceFrame();
                return;
            }
        }
        else {
            final long time = timeSinceFrame();
            final GameCallbacks callbacks = Platform.getApp().callbacks;
            if (pressed) {
                // A press marks the key both in this frame's pressed set and in the held set.
                this.pressedKeys |= mask;
                this.heldKeys |= mask;
                callbacks.onPress(mask, time);
            }
            else {
                this.releasedKeys |= mask;
                // mask ^ -1 is the bitwise complement, so only this key's bit is cleared. For
                // example, held 0110 with mask 0010 leaves 0100.
                this.heldKeys &= (mask ^ -1);
                callbacks.onRelease(mask, time);
            }
        }
    }
    
    /**
     * Touch input bypasses the key sets and forwards the raw coordinates. Like keys, it is dropped
     * while repeatDelay is positive.
     */
    public final void touchDown(final int x, final int y) {
        if (this.repeatDelay > 0) {
            return;
        }
        final GameCallbacks callbacks = Platform.getApp().callbacks;
        timeSinceFrame();
        this.getHeight();
        callbacks.onPointerPress(x, y);
    }
    
    public final void touchDrag(final int x, final int y) {
        if (this.repeatDelay > 0) {
            return;
        }
        final GameCallbacks callbacks = Platform.getApp().callbacks;
        timeSinceFrame();
        callbacks.onPointerDrag(x, y);
    }
    
    public final void touchUp(final int x, final int y) {
        if (this.repeatDelay > 0) {
            return;
        }
        final GameCallbacks callbacks = Platform.getApp().callbacks;
        timeSinceFrame();
        callbacks.onPointerRelease(x, y);
    }
    
    static {
        // key mask table, built but never read
        final int[] keyMasks = new int[] { 32, 1, 64, 4, 16, 8, 131072, 2, 262144 };
    }
}
