package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameScreen extends Canvas {
    private int heldKeys;
    private int pressedKeys;
    private int releasedKeys;
    private int repeatDelay;
    private CanvasWrapper keyEvent;
    
    public static void resetInputState() {
        final GameScreen screen = MediaEngine.getKeyHandler().resources;
        screen.repeatDelay = 0;
        screen.heldKeys = 0;
        screen.pressedKeys = 0;
        screen.releasedKeys = 0;
    }
    
    private static long timeSinceStart() {
        return MediaEngine.now() - MediaEngine.getKeyHandler().startTime;
    }
    
    public final int getWidth() {
        return MediaEngine.getWidth(MediaEngine.getParams());
    }
    
    public final int getHeight() {
        return MediaEngine.getHeight(MediaEngine.getParams());
    }
    
    public final void keyPressed(final int n) {
        this.handleKey(MediaEngine.keyToAction(n), true);
    }
    
    public final void keyReleased(final int n) {
        this.handleKey(MediaEngine.keyToAction(n), false);
    }
    
    public final void keyRepeated(final int n) {
    }
    
    public GameScreen() {
        this.keyEvent = new CanvasWrapper();
        MediaEngine.getStateA();
    }
    
    public final void tick() {
        if (this.repeatDelay > 0) {
            --this.repeatDelay;
        }
        this.pressedKeys = 0;
        this.releasedKeys = 0;
    }
    
    public final void bindApp(final MediaEngine canvas) {
        this.keyEvent.canvas = canvas;
        MediaEngine.getKeyHandler().currentScreen.renderFrame(this.keyEvent);
    }
    
    public final void paint(final Graphics graphics) {
    }
    
    public final void handleKey(final int n, final boolean b) {
        if (this.repeatDelay > 0) {
            return;
        }
        // map the action code to its key bit
        int n2;
        switch (n) {
            default: {
                n2 = 0;
                break;
            }
            case 2: {
                n2 = 2;
                break;
            }
            case 1: {
                n2 = 1;
                break;
            }
            case 3: {
                n2 = 4;
                break;
            }
            case 4: {
                n2 = 8;
                break;
            }
            case 7: {
                n2 = 16;
                break;
            }
            case 13: {
                n2 = 32;
                break;
            }
            case 14: {
                n2 = 64;
                break;
            }
            case 17: {
                n2 = 128;
                break;
            }
            case 18: {
                n2 = 256;
                break;
            }
            case 19: {
                n2 = 512;
                break;
            }
            case 20: {
                n2 = 1024;
                break;
            }
            case 8: {
                n2 = 1048576;
                break;
            }
            case 9: {
                n2 = 524288;
                break;
            }
            case 10: {
                n2 = 8388608;
                break;
            }
            case 11: {
                n2 = 2097152;
                break;
            }
            case 12: {
                n2 = 4194304;
                break;
            }
            case 21: {
                n2 = 2048;
                break;
            }
            case 22: {
                n2 = 4096;
                break;
            }
            case 23: {
                n2 = 8192;
                break;
            }
            case 24: {
                n2 = 16384;
                break;
            }
            case 25: {
                n2 = 32768;
                break;
            }
            case 26: {
                n2 = 65536;
                break;
            }
            case 15: {
                n2 = 262144;
                break;
            }
            case 16: {
                n2 = 131072;
                break;
            }
        }
        if (n2 == 0) {
            if (MediaEngine.keyCodeFor(n) != 0) {
                timeSinceStart();
                return;
            }
        }
        else {
            final int n3 = n2;
            final GameScreen gameScreen = this;
            final long n4 = timeSinceStart();
            final GameCallbacks callbacks = MediaEngine.getKeyHandler().currentScreen;
            if (b) {
                final GameScreen gameScreen2 = gameScreen;
                gameScreen2.pressedKeys |= n3;
                final GameScreen gameScreen3 = gameScreen;
                gameScreen3.heldKeys |= n3;
                callbacks.onPress(n3, n4);
            }
            else {
                final GameScreen gameScreen4 = gameScreen;
                gameScreen4.releasedKeys |= n3;
                final GameScreen gameScreen5 = gameScreen;
                gameScreen5.heldKeys &= (n3 ^ -1);
                callbacks.onRelease(n3, n4);
            }
        }
    }
    
    public final void touchDown(final int n, final int n2) {
        if (this.repeatDelay > 0) {
            return;
        }
        final GameCallbacks callbacks = MediaEngine.getKeyHandler().currentScreen;
        timeSinceStart();
        this.getHeight();
        callbacks.onMove(n, n2);
    }
    
    public final void touchDrag(final int n, final int n2) {
        if (this.repeatDelay > 0) {
            return;
        }
        final GameCallbacks callbacks = MediaEngine.getKeyHandler().currentScreen;
        timeSinceStart();
        callbacks.onDrag(n, n2);
    }
    
    public final void touchUp(final int n, final int n2) {
        if (this.repeatDelay > 0) {
            return;
        }
        final GameCallbacks callbacks = MediaEngine.getKeyHandler().currentScreen;
        timeSinceStart();
        callbacks.onScroll(n, n2);
    }
    
    static {
        // key mask table, built but never read
        final int[] keyMasks = new int[] { 32, 1, 64, 4, 16, 8, 131072, 2, 262144 };
    }
}
