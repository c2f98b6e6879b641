package unnamed;

/** Receives the phase codes a Generator emits. */
public interface Component
{
    void setPhase(int phase);
}
