package de.dravirix.app.services.queueit;

import de.dravirix.app.utils.NetworkUtils;

import java.util.UUID;
import java.util.function.BiConsumer;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Stand-in for the Queue-it waiting-room service, which can't be reached here. It lets every
 * caller through at once with a fresh token, and answers Error while the device is offline. Only
 * a test's own call to setAnswer makes it answer Disabled or Error otherwise.
 */
@Singleton
public class WaitingRoomService {

    private static QueueItResultEnum answer = QueueItResultEnum.OK;

    private final NetworkUtils networkUtils;

    @Inject
    public WaitingRoomService(NetworkUtils networkUtils) {
        this.networkUtils = networkUtils;
    }

    public static void setAnswer(QueueItResultEnum result) {
        answer = result;
    }

    /**
     * Answers the result and, with OK, the token that lets the user through.
     */
    public void enter(String waitingRoomName, BiConsumer<QueueItResultEnum, String> listener) {
        QueueItResultEnum result = networkUtils.isNetworkConnected() ? answer : QueueItResultEnum.Error;
        listener.accept(result, result == QueueItResultEnum.OK ? UUID.randomUUID().toString() : null);
    }
}
