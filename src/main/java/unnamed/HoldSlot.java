package unnamed;

/** The hold slot: the held piece (-1 none) and whether hold is allowed now. */
public final class HoldSlot
{
    public int elapsed = -1;
    public boolean ticking = true;
}
