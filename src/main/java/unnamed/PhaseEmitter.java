package unnamed;

/** Emits phase codes to one PhaseListener listener. */
public class PhaseEmitter
{
    public PhaseListener listener;

    public final void emitPhase(int code)
    {
        // Codes emitted while no listener is set are dropped.
        if (listener != null)
            listener.setPhase(code);
    }
}
