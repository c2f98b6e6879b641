package unnamed;

/** Emits phase codes to one Component listener. */
public class Generator
{
    public Component listener;

    public final void playSound(int code)
    {
        if (listener != null)
            listener.setPhase(code);
    }
}
