/*
 * A sink that passes each event, update, reset, done query, save and load on to a wrapped target
 * sink. The public target field can be swapped at any time. releaseKey always returns false here.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ForwardingSink extends EventSink {
    public EventSink target;

    public ForwardingSink(EventSink sink) {
        super((byte) 0);
        target = sink;
    }

    public final void handleEvent(int event, int param) {
        target.handleEvent(event, param);
    }

    public final void update(int event, int param) {
        target.update(event, param);
    }

    public boolean releaseKey(int key) {
        return false;
    }

    /**
     * Calls target.handleEvent directly, so any sendReset override in the target is bypassed.
     */
    public final void sendReset() {
        target.handleEvent(3, 0);
    }

    public final boolean isDone() {
        return target.isDone();
    }

    public final void save(DataOutputStream out) throws IOException {
        target.save(out);
    }

    public final void load(DataInputStream in) throws IOException {
        target.load(in);
    }
}
