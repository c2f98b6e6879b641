/*
 * An abstract receiver of integer event and param pairs with stream save and load and a done
 * query. sendReset sends event 3 with param 0 through handleEvent.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class EventSink {
	public abstract void handleEvent(int event, int param);

	public void sendReset() {
		handleEvent(3, 0);
	}

	public abstract void update(int event, int param);

	public abstract void load(DataInputStream in) throws IOException;

	public abstract void save(DataOutputStream out) throws IOException;

	public abstract boolean isDone();

	public EventSink(byte ignored) {}

	public EventSink() {}

}
