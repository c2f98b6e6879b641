package unnamed;

public final class LinkedRef implements GameView
{
    public Picture target;
    public Object tag;
    
    public LinkedRef(final Picture target) {
        this.target = target;
    }
    
    public LinkedRef(final Object tag, final Picture target) {
        this.tag = tag;
        this.target = target;
    }
}
