/*
 * Forwards drawing, clipping and sprite calls to the Platform held in the public canvas field.
 * That field must be set before any method is called, since every method dereferences it.
 */
package unnamed;

// Thin wrapper around Platform drawing calls

public final class CanvasWrapper {

    // Wrapped Platform
    public Platform canvas;

    public final void setColor(int rgb) {
        canvas.setColor(rgb);
    }

    public final void setClip(int x, int y, int width, int height) {
        canvas.setClip(x, y, width, height);
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
        canvas.drawLine(x1, y1, x2, y2);
    }

    public final void fillRect(int x, int y, int width, int height) {
        canvas.fillRect(x, y, width, height);
    }

    public final int getClipY() {
        return canvas.getClipY();
    }

    public final int getClipX() {
        return canvas.getClipX();
    }

    public final int getClipWidth() {
        return canvas.getClipWidth();
    }

    public final int getClipHeight() {
        return canvas.getClipHeight();
    }

    // Adds 1 to the last two arguments
    public final void drawRect(int x, int y, int width, int height) {
        // Widens the size by one before forwarding, so a call with width 10 and height 4 reaches
        // the Platform as 11 and 5.
        canvas.drawRect(x, y, width + 1, height + 1);
    }

    public final void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        canvas.fillTriangle(x1, y1, x2, y2, x3, y3);
    }

    // Draws a region of the Picture's image
    public final void drawSprite(Picture spr, int xSrc, int ySrc, int width, int height, int transform, int xDst, int yDst, int anchor) {
        // Takes the source image from the Picture's frame and converts the transform with
        // Platform.shiftToFixed before handing over the region, destination and anchor.
        canvas.drawImageRegion(
            spr.frame.getImage(),
            xSrc, ySrc, width, height,
            Platform.shiftToFixed(transform),
            xDst, yDst, anchor);
    }

    // Draws the whole Picture image via drawSprite with region origin 0,0
    public final void drawSpriteAt(Picture spr, int xDst, int yDst, int anchor) {
        // Passes transform 0, which drawSprite still runs through Platform.shiftToFixed.
        drawSprite(spr, 0, 0, spr.frame.width, spr.frame.height, 0, xDst, yDst, anchor);
    }
}
