/*
 * Gives each handler test a fresh activity and ErrorHandler, records every bus post in events, and
 * parses status JSON into ResponseStatus. One HTTP server on a free loopback port is shared by all
 * tests in the JVM and records each request URI in requests.
 */
package de.dravirix.app.utils

import android.app.Activity
import android.app.Dialog
import android.net.ConnectivityManager
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import de.dravirix.app.model.ResponseStatus
import de.dravirix.app.model.exceptions.ServerResponseException
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.InetSocketAddress

/**
 * An activity, the app's ErrorHandler, what it posts on the bus, and sections served on this
 * machine: /section answers a section, /busy HTTP 503 with Retry-After 30.
 */
@RunWith(RobolectricTestRunner::class)
abstract class ErrorHandlerTestBase {

    lateinit var activity: Activity
    lateinit var errorHandler: ErrorHandler
    val events = mutableListOf<Any>()

    @Before
    fun setUpErrorHandler() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        errorHandler = ErrorHandler()
        // Several tests read events right after handleError without idling, so they count on posts
        // arriving on the calling thread.
        errorHandler.bus.toObservable().subscribe { events.add(it) }
    }

    fun status(json: String): ResponseStatus = Gson().fromJson(json, ResponseStatus::class.java)

    fun handle(statusJson: String, callback: CallbackFunctionalInterface? = null, url: String = SECTION_URL) {
        // Always a section response with fromDataRequest false; idling afterwards lets dialogs
        // queued on the main looper appear before the test checks them.
        errorHandler.handleError(activity, ServerResponseException(status(statusJson), url, false), callback)
        idle()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun goOffline() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // Clearing the active network makes the device look offline to code that asks
        // ConnectivityManager.
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
    }

    fun dialog(): AlertDialog? = ShadowDialog.getLatestDialog() as AlertDialog?

    fun Dialog.title(): CharSequence? = findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text

    fun Dialog.message(): CharSequence? = findViewById<TextView>(android.R.id.message)?.text

    fun AlertDialog.button(which: Int): CharSequence? = getButton(which)?.text

    companion object {
        /**
         * Shared by all tests and written from the server's thread, so reads lock on it.
         */
        val requests = mutableListOf<String>()
        /**
         * Port 0 lets the system pick a free port; the server starts once, when the companion is
         * first used, and keeps running.
         */
        private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                synchronized(requests) { requests.add(exchange.requestURI.toString()) }
                val body = """{"status":{"code":0,"successful":true},"template":{"elements":[{"type":"text"}]},"model":{"title":"served"}}"""
                if (exchange.requestURI.path == "/busy") {
                    exchange.responseHeaders.add("Retry-After", "30")
                    // A length of -1 sends no body, so /busy gives only the 503 status and the
                    // Retry-After header.
                    exchange.sendResponseHeaders(503, -1)
                } else {
                    // The body is ASCII, so its character count equals the number of bytes sent.
                    exchange.sendResponseHeaders(200, body.length.toLong())
                    exchange.responseBody.write(body.toByteArray())
                }
                exchange.close()
            }
            start()
        }
        val BASE_URL = "http://127.0.0.1:${server.address.port}"
        val SECTION_URL = "$BASE_URL/section"
    }
}
