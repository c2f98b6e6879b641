package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

//
// SaveState.java - Save state handler
//

public final class SaveState extends GameEngine {

    public final void readState(DataInputStream stream) throws IOException {
        super.readState(stream);
    }

    public final void writeState(DataOutputStream stream) throws IOException {
        super.writeState(stream);
    }
}
