/*
 * Marathon game engine whose load and save hand the stream straight to GameEngine, adding no state
 * of its own to the saved data.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

//
// MarathonEngine.java - Marathon and Endless engine
//

public final class MarathonEngine extends GameEngine {

    public final void load(DataInputStream stream) throws IOException {
        super.load(stream);
    }

    public final void save(DataOutputStream stream) throws IOException {
        super.save(stream);
    }
}
