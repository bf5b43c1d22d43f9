/*
 * Tracks waiting-room state per page: a token once the room lets the user through, whether its
 * queue is off, and a redirect count for backing off. Rooms are looked up by name, so URLs that
 * differ only in their query share one room. callWaitingRoom updates the room before calling back,
 * so the callback already sees the new isDisabled answer.
 */
package de.dravirix.app.services.queueit;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Keeps for each QueueIt waiting room, named by the URL without its query, the token that lets
 * the user through and how often the server sent the user back to it.
 */
@Singleton
public class QueueITService {

    static final String TOKEN_PARAMETER = "queueittoken";
    /**
     * isMaxRedirect compares strictly, so it turns true only after the fourth increaseRedirect.
     */
    static final int MAX_REDIRECTS = 3;

    private static class WaitingRoom {
        String token;
        boolean queueDisabled;
        int redirects;
    }

    private final Map<String, WaitingRoom> waitingRooms = new HashMap<>();
    private final WaitingRoomService waitingRoomService;

    @Inject
    public QueueITService(WaitingRoomService waitingRoomService) {
        this.waitingRoomService = waitingRoomService;
    }

    private WaitingRoom waitingRoom(String url) {
        // Creates an empty room on first use, even from read-only checks such as isDisabled.
        return waitingRooms.computeIfAbsent(getWaitingRoomName(url), name -> new WaitingRoom());
    }

    /**
     * Example: h/p?a=1 becomes h/p, and a URL with no question mark is its own name.
     */
    public String getWaitingRoomName(String url) {
        int query = url.indexOf('?');
        return query < 0 ? url : url.substring(0, query);
    }

    public String removeTokenFromUrl(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon().clearQuery();
        // Rebuilds the query without the token, keeping every other parameter and its repeated
        // values in order: a=1&queueittoken=x&a=2 becomes a=1&a=2.
        for (String name : uri.getQueryParameterNames()) {
            if (!TOKEN_PARAMETER.equals(name)) {
                for (String value : uri.getQueryParameters(name)) {
                    builder.appendQueryParameter(name, value);
                }
            }
        }
        return builder.build().toString();
    }

    public void clearWaitingRoom(String url) {
        // Drops only the token; queueDisabled and the redirect count stay.
        waitingRoom(url).token = null;
    }

    public void removeWaitingRoom(String waitingRoomName) {
        // Takes a room name, as getWaitingRoomName gives it, not a URL, and removes all of that
        // room's state.
        waitingRooms.remove(waitingRoomName);
    }

    /**
     * True while the room holds a token or its queue is disabled: the page may be loaded.
     */
    public boolean isDisabled(String url) {
        WaitingRoom waitingRoom = waitingRoom(url);
        return waitingRoom.token != null || waitingRoom.queueDisabled;
    }

    public void increaseRedirect(String url) {
        waitingRoom(url).redirects++;
    }

    public boolean isMaxRedirect(String url) {
        return waitingRoom(url).redirects > MAX_REDIRECTS;
    }

    /**
     * Seconds to wait before the next try: one more for each redirect.
     */
    public long getRedirectWaitTime(String url) {
        // Returns the count itself: 0 before any redirect, 2 after two.
        return waitingRoom(url).redirects;
    }

    /**
     * Asks the waiting room whether the user may pass; OK keeps the token it gives.
     */
    public void callWaitingRoom(String url, Consumer<QueueItResultEnum> callback) {
        WaitingRoom waitingRoom = waitingRoom(url);
        waitingRoomService.enter(getWaitingRoomName(url), (result, token) -> {
            // Error changes nothing, and the room is updated before the callback runs.
            if (result == QueueItResultEnum.OK) {
                waitingRoom.token = token;
            } else if (result == QueueItResultEnum.Disabled) {
                waitingRoom.queueDisabled = true;
            }
            callback.accept(result);
        });
    }
}
