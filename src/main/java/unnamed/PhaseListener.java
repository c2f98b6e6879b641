package unnamed;

/** Receives the phase codes a PhaseEmitter emits. */
public interface PhaseListener
{
    /**
     * Receives each code passed to emitPhase while this listener is attached.
     */
    void setPhase(int phase);
}
