package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class StateAdapter extends EventSink {

   private EventSink state;

   public StateAdapter(EventSink state) {
      super((byte) 0);
      this.state = state;
   }

   public final void handleEvent(int code, int arg) {
      state.handleEvent(code, arg);
   }

   public final void handleAlternate(int id, int code) {
      state.handleAlternate(id, code);
   }

   public final void load(DataInputStream dis) throws IOException {
      state.load(dis);
   }

   public final void save(DataOutputStream dos) throws IOException {
      state.save(dos);
   }

   public final boolean isDone() {
      return state.isDone();
   }

   public final void sendEvent() {
      this.handleEvent(3, 0);
   }

}
