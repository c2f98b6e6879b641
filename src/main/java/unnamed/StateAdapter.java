/*
 * Forwards events, updates, loading, saving and completion checks to the wrapped EventSink,
 * passing 0 to its own superclass.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class StateAdapter extends EventSink {

   private EventSink target;

   public StateAdapter(EventSink target) {
      super((byte) 0);
      this.target = target;
   }

   public final void handleEvent(int code, int arg) {
      target.handleEvent(code, arg);
   }

   public final void update(int now, int delta) {
      target.update(now, delta);
   }

   public final void load(DataInputStream dis) throws IOException {
      target.load(dis);
   }

   public final void save(DataOutputStream dos) throws IOException {
      target.save(dos);
   }

   public final boolean isDone() {
      return target.isDone();
   }

   /**
    * Goes through handleEvent, so the target receives code 3 with argument 0.
    */
   public final void sendReset() {
      this.handleEvent(3, 0);
   }

}
