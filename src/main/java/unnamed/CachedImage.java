/*
 * Pairs a picture with optional content; the one-argument constructor leaves content null.
 */
package unnamed;

public final class CachedImage implements GameConstants
{
    public Picture image;
    public Object content;
    
    public CachedImage(final Picture image) {
        this.image = image;
    }
    
    public CachedImage(final Object content, final Picture image) {
        this.content = content;
        this.image = image;
    }
}
