package unnamed;

public final class CachedImage implements GameConstants
{
    public Picture target;
    public Object tag;
    
    public CachedImage(final Picture target) {
        this.target = target;
    }
    
    public CachedImage(final Object tag, final Picture target) {
        this.tag = tag;
        this.target = target;
    }
}
