/*
 * Static logging helpers over android.util.Log, plus the main-thread scheduler that SectionLoader
 * delivers on.
 */
package de.dravirix.app.utils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Scheduler;

/**
 * The app's logging over android.util.Log, with error types put before the message.
 */
public final class Log {

    public enum Type { HttpError, QueueIt }

    private Log() {
    }

    /**
     * The text that e(tag, error, message, throwable) puts before the message.
     */
    public static String setError(Type type, String error) {
        // Example: HttpError and 404 give "[HttpError 404] ", and the trailing space separates it
        // from the message.
        return "[" + type + " " + error + "] ";
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        android.util.Log.e(tag, message, throwable);
    }

    public static void e(String tag, Type type, String message) {
        // Same bracket form without an error text: QueueIt gives "[QueueIt] " before the message.
        android.util.Log.e(tag, "[" + type + "] " + message);
    }

    public static void e(String tag, String error, String message, Throwable throwable) {
        // error is joined to message with no separator, so pass it the output of setError.
        android.util.Log.e(tag, error + message, throwable);
    }

    public static void w(String tag, String message) {
        android.util.Log.w(tag, message);
    }

    public static void w(String tag, String message, Throwable throwable) {
        android.util.Log.w(tag, message, throwable);
    }

    public static Scheduler androidMainScheduler() {
        // Under Robolectric, tasks on this scheduler run only when the main looper is idled, as
        // idleUntil does.
        return AndroidSchedulers.mainThread();
    }
}
