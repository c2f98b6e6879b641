/* Stand-in for the JSR-184 (M3G) renderer, which MicroEmulator does not provide. Only getInstance() is used. */
package javax.microedition.m3g;

public class Graphics3D
{
    private static Graphics3D instance;

    public static Graphics3D getInstance()
    {
        if (instance == null)
            instance = new Graphics3D();
        return instance;
    }
}
