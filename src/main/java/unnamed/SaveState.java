package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

//
// SaveState.java - Save state handler
//

public final class SaveState extends GameEngine {

    public final void load(DataInputStream stream) throws IOException {
        super.load(stream);
    }

    public final void save(DataOutputStream stream) throws IOException {
        super.save(stream);
    }
}
