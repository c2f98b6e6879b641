package unnamed;

/** The hold slot: the held piece (-1 none) and whether hold is allowed now. */
public final class HoldSlot
{
    /**
     * These start as a new game's state: an empty slot with hold allowed.
     */
    public int heldPiece = -1;
    public boolean canHold = true;
}
