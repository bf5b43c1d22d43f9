/*
 * Drives ErrorHandler through status code 7 with Rx time on a TestScheduler, so the redirect wait
 * ends only when a test advances the clock. Each test sets the stub's static answer, lets the wait
 * run out and then reads the bus events, the latest dialog or the log. A pass reloads the section
 * from the local server; other outcomes show a dialog or only log.
 */
package de.dravirix.app.utils

import de.dravirix.app.idleUntil
import de.dravirix.app.bus.CallbackEvent
import de.dravirix.app.bus.DismissDialogEvent
import de.dravirix.app.bus.ShowLoadingIndicatorEvent
import de.dravirix.app.bus.ShowSectionEvent
import de.dravirix.app.model.exceptions.NetworkErrorEnum
import de.dravirix.app.model.exceptions.ServerResponseException
import de.dravirix.app.services.queueit.QueueItException
import de.dravirix.app.services.queueit.QueueItResultEnum
import de.dravirix.app.services.queueit.WaitingRoomService
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.TimeUnit

class ErrorHandlerQueueItTest : ErrorHandlerTestBase() {

    private val clock = TestScheduler()
    /**
     * A getter, so each use reads the handler's lazy service afresh rather than at construction,
     * before setup has built the handler.
     */
    private val queueIt get() = errorHandler.lazyQueueITService.get()

    @Before
    fun useTestClock() {
        // Every computation-scheduler lookup now returns the test clock, so timers the handler
        // starts stay pending until advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
    }

    @After
    fun reset() {
        RxJavaPlugins.reset()
        // The stub's answer is static, so without this an Error or Disabled set by one test would
        // carry into the next.
        WaitingRoomService.setAnswer(QueueItResultEnum.OK)
    }

    private fun code7(fromDataRequest: Boolean = false) {
        errorHandler.handleError(activity, ServerResponseException(status("""{"code":7}"""), "$SECTION_URL?queueittoken=old", fromDataRequest), null)
    }

    private fun waitOut() {
        clock.advanceTimeBy(queueIt.getRedirectWaitTime(SECTION_URL), TimeUnit.SECONDS)
        idle()
    }

    @Test
    fun waitsThenPassesTheWaitingRoomAndReloads() {
        code7()
        assertEquals(1L, queueIt.getRedirectWaitTime(SECTION_URL))
        // One millisecond short of the one-second wait, nothing may be posted yet.
        clock.advanceTimeBy(999, TimeUnit.MILLISECONDS)
        idle()
        assertTrue(events.isEmpty())
        waitOut()
        // The reload is an HTTP request to the local server, so the test waits until both the
        // loading indicator and the section are posted.
        idleUntil { events.size == 2 }
        assertTrue(events[0] is ShowLoadingIndicatorEvent)
        assertEquals("served", (events[1] as ShowSectionEvent).section.model.get("title").asString)
        assertTrue(queueIt.isDisabled(SECTION_URL))
    }

    @Test
    fun aTokenHeldWhenTheWaitEndsReloadsWithoutTheWaitingRoom() {
        code7()
        // A token taken from the stub before the wait ends lets the reload go through even though
        // the stub answers Error from here on.
        queueIt.callWaitingRoom(SECTION_URL) {}
        WaitingRoomService.setAnswer(QueueItResultEnum.Error)
        waitOut()
        idleUntil { events.size == 2 }
        assertTrue(events[1] is ShowSectionEvent)
        assertNull(dialog())
    }

    @Test
    fun pastTheMaximumOfRedirectsTheServerIsBusy() {
        // Three earlier redirects put the URL past the limit the test expects, so after the wait
        // the handler dismisses dialogs and shows the busy text instead of reloading.
        repeat(3) { queueIt.increaseRedirect(SECTION_URL) }
        code7()
        queueIt.callWaitingRoom(SECTION_URL) {}
        waitOut()
        assertTrue(events.single() is DismissDialogEvent)
        assertEquals("Our servers are very busy right now. Please try again in a few minutes.", dialog()!!.message())
    }

    @Test
    fun aDisabledQueueReloadsAndAnErrorShowsNoConnection() {
        WaitingRoomService.setAnswer(QueueItResultEnum.Disabled)
        code7()
        waitOut()
        idleUntil { events.size == 2 }
        assertTrue(events[1] is ShowSectionEvent)

        // With the waiting room removed, the second code 7 reaches the stub again, and its Error
        // answer gives the no-connection dialog and no new event.
        queueIt.removeWaitingRoom(SECTION_URL)
        WaitingRoomService.setAnswer(QueueItResultEnum.Error)
        code7()
        waitOut()
        assertEquals("No connection to the server.", dialog()!!.message())
        assertEquals(2, events.size)
    }

    @Test
    fun aDataRequestOnlyLogs() {
        code7(fromDataRequest = true)
        waitOut()
        assertTrue(events.isEmpty())
        assertNull(dialog())
        // A data request shows nothing; the handler only writes a line containing that text under
        // the ErrorHandler tag.
        assertTrue(ShadowLog.getLogsForTag("ErrorHandler").any { it.msg.contains("DateRequest") })
    }

    @Test
    fun queueItExceptionsPostHowTheyMayBeRetried() {
        errorHandler.handleError(activity, QueueItException(QueueItException.ErrorType.ConfigurationError, "no event"), null)
        errorHandler.handleError(activity, QueueItException(QueueItException.ErrorType.NetworkError, "online"), null)
        goOffline()
        errorHandler.handleError(activity, QueueItException(QueueItException.ErrorType.NetworkError, "offline"), null)
        // Three errors but two events: one of the two online errors posts nothing, and offline a
        // network error is posted as NO_NETWORK_RETRY.
        assertEquals(listOf(NetworkErrorEnum.NO_RETRY, NetworkErrorEnum.NO_NETWORK_RETRY), events.map { (it as CallbackEvent).networkError })
    }
}
