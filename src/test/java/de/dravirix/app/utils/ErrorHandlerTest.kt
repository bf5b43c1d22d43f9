/*
 * Checks how ErrorHandler turns each response code and exception into a dialog, a bus event, a
 * started activity, a log line or a callback result. The callback records every result it gets, so
 * a test can tell whether it ran, when, and with what value. Dialogs are read through the base
 * class's helpers after the main looper has run.
 */
package de.dravirix.app.utils

import android.content.DialogInterface
import android.content.Intent
import de.dravirix.app.R
import de.dravirix.app.bus.CallbackEvent
import de.dravirix.app.bus.OAuthEvent
import de.dravirix.app.model.exceptions.NetworkErrorEnum
import de.dravirix.app.model.exceptions.ServerConnectionException
import de.dravirix.app.model.exceptions.ServerConnectionExceptionWarn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.IOException

class ErrorHandlerTest : ErrorHandlerTestBase() {

    private val results = mutableListOf<Boolean>()
    private val callback = CallbackFunctionalInterface { results.add(it) }

    @Test
    fun messagesShowTheServerTextWithOkOrRetry() {
        // With both text and errorMsg present, the message shows errorMsg under the title Error.
        handle("""{"code":1,"text":"text","errorMsg":"Card declined"}""", callback)
        assertEquals("Error", dialog()!!.title())
        assertEquals("Card declined", dialog()!!.message())
        assertEquals("OK", dialog()!!.button(DialogInterface.BUTTON_POSITIVE))

        // A code 0 that is not successful shows its text like an error.
        handle("""{"code":0,"successful":false,"text":"Not successful"}""", callback)
        assertEquals("Not successful", dialog()!!.message())
        assertEquals("OK", dialog()!!.button(DialogInterface.BUTTON_POSITIVE))

        handle("""{"code":5,"text":"Back soon"}""")
        assertEquals("Maintenance", dialog()!!.title())
        assertEquals("Back soon", dialog()!!.message())

        // The test logs in first; an unknown code with a callback then offers Retry, and clicking
        // it runs the callback with true.
        errorHandler.stateService.setLoggedIn(true)
        handle("""{"code":9942,"text":"Try again"}""", callback)
        assertEquals("Try again", dialog()!!.message())
        assertEquals("Retry", dialog()!!.button(DialogInterface.BUTTON_POSITIVE))
        dialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf(true), results)
    }

    @Test
    fun code2RunsTheCallbackAtOnceOrWhenItsDialogIsDismissed() {
        handle("""{"code":2}""", callback)
        // Without an errorMsg, code 2 calls back at once with true and shows nothing.
        assertEquals(listOf(true), results)
        assertNull(dialog())

        handle("""{"code":2,"errorMsg":"Saved"}""", callback)
        assertEquals("Saved", dialog()!!.message())
        assertEquals(1, results.size)
        // With an errorMsg, the callback waits for the dismissal and then gets false.
        dialog()!!.dismiss()
        idle()
        assertEquals(listOf(true, false), results)
    }

    @Test
    fun code4AsksForTheOAuthLoginOnlyWhenTheAppHasOne() {
        handle("""{"code":4}""", callback)
        // Without an OAuth login, code 4 posts nothing.
        assertTrue(events.isEmpty())

        errorHandler.contextService.setOAuthLogin(true)
        handle("""{"code":4}""", callback)
        // The event holds the same callback instance that was passed in.
        assertEquals(callback, (events.single() as OAuthEvent).callback)
        assertNull(dialog())
    }

    @Test
    fun otherCodesOpenTheirPageOrShowTheirText() {
        handle("""{"code":42,"httpUrl":"https://help.vendor.example/42"}""")
        // An httpUrl on an unknown code opens that URL through an ACTION_VIEW intent instead of a
        // dialog.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://help.vendor.example/42", intent.dataString)

        handle("""{"code":0,"successful":true,"text":"fine"}""")
        // A successful code 0 shows no dialog.
        assertNull(dialog())

        handle("""{"code":42,"text":"Unknown"}""")
        assertEquals("Unknown", dialog()!!.message())
    }

    @Test
    fun connectionErrorsPostHowTheyMayBeRetried() {
        errorHandler.handleError(activity, ServerConnectionException("u", 503, 30), callback)
        errorHandler.handleError(activity, ServerConnectionExceptionWarn("u", 404, 0), callback)
        errorHandler.handleError(activity, ServerConnectionException("u", IOException()), callback)
        goOffline()
        // Offline, even a 503 with Retry-After is posted as NO_NETWORK_RETRY, so the network check
        // comes before the status.
        errorHandler.handleError(activity, ServerConnectionException("u", 503, 30), callback)

        val posted = events.map { it as CallbackEvent }
        // 503 gives RETRY with its retryAfter and callback, a 404 warning gives NO_RETRY, and an
        // IOException with no status gives UNKOWN_RETRY.
        assertEquals(listOf(NetworkErrorEnum.RETRY, NetworkErrorEnum.NO_RETRY, NetworkErrorEnum.UNKOWN_RETRY, NetworkErrorEnum.NO_NETWORK_RETRY), posted.map { it.networkError })
        assertEquals(30, posted[0].retryAfter)
        assertEquals(callback, posted[0].callback)
    }

    @Test
    fun anyOtherThrowableShowsTheStartupError() {
        errorHandler.handleError(activity, IllegalStateException(), null)
        // The dialog is queued on the main looper, so it appears only after idle.
        idle()
        assertEquals("Something went wrong. Please try again later.", dialog()!!.message())
    }

    @Test
    fun retryableConnectionErrorsAreLoggedAsWarningsOthersAsErrorsWithTheirCode() {
        errorHandler.logErrorOrWarning("test", "load", ServerConnectionException("u", 503, 0))
        errorHandler.logErrorOrWarning("test", "load", ServerConnectionException("u", 404, 0))
        val logs = ShadowLog.getLogsForTag("test")
        assertEquals(android.util.Log.WARN, logs[0].type)
        assertEquals(android.util.Log.ERROR, logs[1].type)
        // The error line includes the status 404 and ends with the action argument.
        assertTrue(logs[1].msg, logs[1].msg.contains("404") && logs[1].msg.endsWith("load"))
    }

    @Test
    fun dialogHelpers() {
        errorHandler.showInfoDialogWithKey(activity, R.string.ux_server_busy_text)
        assertEquals(activity.getString(R.string.ux_server_busy_text), dialog()!!.message())

        errorHandler.showCancelableErrorDialog(activity, "Payment failed", callback)
        // The message is also logged under the TrackingService tag.
        assertTrue(ShadowLog.getLogsForTag("TrackingService").any { it.msg.contains("Payment failed") })
        assertEquals("Retry", dialog()!!.button(DialogInterface.BUTTON_POSITIVE))
        assertEquals("Cancel", dialog()!!.button(DialogInterface.BUTTON_NEGATIVE))
        dialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf(true), results)

        val unshown = errorHandler.getDialog(activity, "Title", "Not shown", "OK", "Retry", null)
        // getDialog builds the dialog and logs its message but leaves it unshown; showError shows
        // it, and closeLastDialog dismisses the last one shown.
        assertFalse(unshown.isShowing)
        assertTrue(ShadowLog.getLogsForTag("TrackingService").any { it.msg.contains("Not shown") })

        errorHandler.showError(activity, "Title", "Shown", "OK", "Retry", null)
        val shown = dialog()!!
        assertTrue(shown.isShowing)
        errorHandler.closeLastDialog()
        assertFalse(shown.isShowing)
    }

    @Test
    fun clearAllMessageFromHandlerDropsQueuedErrors() {
        errorHandler.handleError(activity, IllegalStateException(), null)
        // Clearing before the looper runs drops the queued startup error, so no dialog ever
        // appears.
        errorHandler.clearAllMessageFromHandler()
        idle()
        assertNull(dialog())
    }
}
