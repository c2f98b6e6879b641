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

    public final void handleAlternate(int event, int param) {
        target.handleAlternate(event, param);
    }

    public boolean isAccepted(int key) {
        return false;
    }

    public final void sendEvent() {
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
