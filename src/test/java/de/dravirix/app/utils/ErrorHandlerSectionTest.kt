/*
 * Covers codes that reload or reroute a section. Redirect code 3 fetches its URL again from the
 * local server and posts the served section, and a redirect with a routing list posts the list
 * instead. Capacity control turns a template into a section.
 */
package de.dravirix.app.utils

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import de.dravirix.app.idleUntil
import de.dravirix.app.bus.CallbackEvent
import de.dravirix.app.bus.RoutingEvent
import de.dravirix.app.bus.ShowSectionEvent
import de.dravirix.app.model.exceptions.NetworkErrorEnum
import de.dravirix.app.model.exceptions.ServerResponseCapacityControlExceptionWarn
import de.dravirix.app.model.exceptions.ServerResponseRedirectException
import de.dravirix.app.services.InAppLinkContent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ErrorHandlerSectionTest : ErrorHandlerTestBase() {

    /**
     * Fails the test with a cast error if the latest event is not a ShowSectionEvent.
     */
    private fun servedSection() = (events.last() as ShowSectionEvent).section

    @Test
    fun redirectReloadsItsUrlWithoutQueueItToken() {
        handle("""{"code":3,"httpUrl":"$SECTION_URL?queueittoken=abc&page=2"}""")
        idleUntil { events.isNotEmpty() }
        assertEquals("served", servedSection().model.get("title").asString)
        // Only the queueittoken pair is dropped and page=2 stays; the lock matches the server
        // thread that appends to the list.
        assertEquals("/section?page=2", synchronized(requests) { requests.last() })
    }

    @Test
    fun redirectWithMessageReloadsOnceTheDialogIsDismissed() {
        handle("""{"code":3,"errorMsg":"Moved","httpUrl":"$SECTION_URL"}""")
        assertEquals("Moved", dialog()!!.message())
        // With an errorMsg, the reload waits for the dialog and nothing is posted until it is
        // dismissed.
        assertTrue(events.isEmpty())
        dialog()!!.dismiss()
        idleUntil { events.isNotEmpty() }
        assertEquals("text", servedSection().template.getAsJsonArray("elements")[0].asJsonObject.get("type").asString)
    }

    @Test
    fun failedReloadGoesBackThroughHandleError() {
        handle("""{"code":3,"httpUrl":"$BASE_URL/busy"}""")
        idleUntil { events.isNotEmpty() }
        val event = events.single() as CallbackEvent
        // /busy answers 503 with Retry-After 30, so the failed reload comes back as a retryable
        // error carrying 30.
        assertEquals(NetworkErrorEnum.RETRY, event.networkError)
        assertEquals(30, event.retryAfter)

        // Without an httpUrl there is nothing to reload, and the startup error text appears.
        handle("""{"code":3}""")
        assertEquals("Something went wrong. Please try again later.", dialog()!!.message())
    }

    @Test
    fun redirectsWithARoutingListPostIt() {
        val routing = arrayListOf(InAppLinkContent())
        for (code in listOf(3, 8)) {
            // Codes 3 and 8 both post a RoutingEvent holding the same list rather than reloading.
            errorHandler.handleError(activity, ServerResponseRedirectException(status("""{"code":$code}"""), SECTION_URL, routing), null)
        }
        assertEquals(listOf(routing, routing), events.map { (it as RoutingEvent).routingList })
    }

    @Test
    fun capacityControlExpandsMacrosAndStylesIntoANumberedSection() {
        val template = JsonParser.parseString(
            """{"styles":{"big":{"size":30,"color":"red"}},
               "macros":{"banner":{"type":"banner","style":"big","color":"blue","elements":[{"type":"text"}]}},
               "elements":[{"macro":"banner"},{"type":"text","style":"big"},{"macro":"banner"}]}"""
        ).asJsonObject
        val status = status("""{"code":6}""")
        errorHandler.handleError(activity, ServerResponseCapacityControlExceptionWarn(status, SECTION_URL, template, null), null)
        // Without a model, nothing is posted.
        assertTrue(events.isEmpty())

        errorHandler.handleError(activity, ServerResponseCapacityControlExceptionWarn(status, SECTION_URL, template, JsonObject()), null)
        val elements = servedSection().template.getAsJsonArray("elements").map { it.asJsonObject }
        assertEquals(listOf("banner", "text", "banner"), elements.map { it.get("type").asString })
        // The banner takes size 30 and color red from style big but keeps its own color blue, so
        // an element's own keys win over its style; the plain text gets red.
        assertEquals(listOf(30, 30, 30), elements.map { it.get("size").asInt })
        assertEquals(listOf("blue", "red", "blue"), elements.map { it.get("color").asString })
        // The ids skip 2, and the two banner copies give their nested text different ids.
        assertEquals(listOf(1, 3, 4), elements.map { it.get("id").asInt })
        assertNotEquals(elements[0].getAsJsonArray("elements")[0].asJsonObject.get("id"), elements[2].getAsJsonArray("elements")[0].asJsonObject.get("id"))
    }
}
