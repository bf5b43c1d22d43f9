/*
 * Fetches one section on an IO thread: it connects, rejects HTTP errors, parses the JSON body,
 * checks its status, then builds a Section from template and model. The connection is released on
 * every path.
 */
package de.dravirix.app.loader;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.dravirix.app.model.ResponseStatus;
import de.dravirix.app.model.Section;
import de.dravirix.app.model.exceptions.ServerConnectionException;
import de.dravirix.app.model.exceptions.ServerResponseException;
import de.dravirix.app.utils.Log;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Loads a section: an HTTP GET whose JSON body is {status, template, model}.
 */
@Singleton
public class SectionLoader {

    /**
     * Used only to read the status object into ResponseStatus.
     */
    private final Gson gson = new Gson();

    @Inject
    public SectionLoader() {
    }

    /**
     * @param reload true to bypass any cached answer
     * @return the section, on the main thread; fails with ServerResponseException for a status
     * that is not OK and with ServerConnectionException for an HTTP or connection error
     */
    public Single<Section> loadSection(String url, boolean reload) {
        // fromCallable defers the request until subscription, and each subscription sends it
        // again.
        return Single.fromCallable(() -> load(url, reload))
                .subscribeOn(Schedulers.io())
                .observeOn(Log.androidMainScheduler());
    }

    private Section load(String url, boolean reload) throws Exception {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // With reload true, no installed response cache may answer.
            connection.setUseCaches(!reload);
            // This call connects and sends the GET; failing to connect raises an IOException.
            int httpCode = connection.getResponseCode();
            if (httpCode >= 400) {
                // Retry-After is read as seconds, and is 0 when absent or not a number. This is
                // not an IOException, so the catch below passes it on unwrapped.
                throw new ServerConnectionException(url, httpCode, connection.getHeaderFieldInt("Retry-After", 0));
            }
            JsonObject body;
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                // Malformed JSON or a body that is not an object raises a Gson runtime exception,
                // which also bypasses the IOException catch.
                body = JsonParser.parseReader(reader).getAsJsonObject();
            }
            ResponseStatus status = gson.fromJson(body.get("status"), ResponseStatus.class);
            if (!status.isOk()) {
                throw new ServerResponseException(status, url, false);
            }
            return new Section(body.getAsJsonObject("template"), body.getAsJsonObject("model"));
        } catch (IOException e) {
            // Such a failure has no HTTP code, so it gets NO_HTTP_CODE and retryAfter 0.
            throw new ServerConnectionException(url, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
