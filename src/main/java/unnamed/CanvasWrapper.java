package unnamed;

// Thin wrapper around MediaEngine drawing calls

public final class CanvasWrapper {

    // Wrapped MediaEngine
    public MediaEngine canvas;

    public final void setColor(int rgb) {
        canvas.setColor(rgb);
    }

    public final void setClip(int x1, int y1, int x2, int y2) {
        canvas.setClip(x1, y1, x2, y2);
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
        canvas.drawLine(x1, y1, x2, y2);
    }

    public final void fillRect(int x1, int y1, int x2, int y2) {
        canvas.fillRect(x1, y1, x2, y2);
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
    public final void drawRect(int x1, int y1, int x2, int y2) {
        canvas.drawRect(x1, y1, x2 + 1, y2 + 1);
    }

    public final void drawRegion(int src, int xSrc, int ySrc, int width, int height, int transform) {
        canvas.fillTriangle(src, xSrc, ySrc, width, height, transform);
    }

    // Draws a region of the Picture's image
    public final void drawSprite(Picture spr, int xDst, int yDst, int width, int height, int transform, int fillColor, int ySrc, int alpha) {
        canvas.drawImageRegion(
            spr.frame.getImage(),
            xDst, yDst, width, height,
            MediaEngine.shiftToFixed(transform),
            fillColor, ySrc, alpha);
    }

    // Draws the whole Picture image via drawSprite with region origin 0,0
    public final void drawSpriteAt(Picture spr, int xDst, int yDst, int alpha) {
        drawSprite(spr, 0, 0, spr.frame.width, spr.frame.height, 0, xDst, yDst, alpha);
    }
}
