/*
 * Turns failures from server calls, queue handling and connection checks into what the user sees:
 * dialogs, snackbars and bus events for routing, OAuth login, sections and retry prompts. The
 * public handleError picks a reaction first by exception type, then by the response status code.
 * Several branches reload a page through handleLoading, whose load errors are fed back into
 * handleError. Dialogs are built by showError or getDialog, and both record the error text with
 * the tracking service first. Only the public showError keeps its dialog in lastDialog, so
 * closeLastDialog can dismiss just that one.
 */
package de.dravirix.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.rits.cloning.Cloner;

import dagger.Lazy;

import de.dravirix.app.MacroRegistry;
import de.dravirix.app.R;
import de.dravirix.app.StyleRegistry;
import de.dravirix.app.bus.CallbackEvent;
import de.dravirix.app.bus.DismissDialogEvent;
import de.dravirix.app.bus.OAuthEvent;
import de.dravirix.app.bus.RoutingEvent;
import de.dravirix.app.bus.RxBus;
import de.dravirix.app.bus.ShowLoadingIndicatorEvent;
import de.dravirix.app.bus.ShowSectionEvent;
import de.dravirix.app.dagger.Injector;
import de.dravirix.app.l10n.L10NService;
import de.dravirix.app.loader.SectionLoader;
import de.dravirix.app.model.ResponseStatus;
import de.dravirix.app.model.Section;
import de.dravirix.app.model.exceptions.NetworkErrorEnum;
import de.dravirix.app.model.exceptions.ServerConnectionException;
import de.dravirix.app.model.exceptions.ServerConnectionExceptionWarn;
import de.dravirix.app.model.exceptions.ServerResponseCapacityControlExceptionWarn;
import de.dravirix.app.model.exceptions.ServerResponseException;
import de.dravirix.app.model.exceptions.ServerResponseRedirectException;
import de.dravirix.app.services.ContextService;
import de.dravirix.app.services.InAppLinkContent;
import de.dravirix.app.services.StateService;
import de.dravirix.app.services.TrackingService;
import de.dravirix.app.services.queueit.QueueITService;
import de.dravirix.app.services.queueit.QueueItException;
import de.dravirix.app.services.queueit.QueueItResultEnum;

import io.reactivex.rxjava3.core.Flowable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class ErrorHandler {

    private static final String TAG = ErrorHandler.class.getSimpleName();

    /**
     * Status code that handleError checks before any other code; it shows the server message with
     * a retry button bound to the caller's callback.
     */
    public static final int SHOW_MSG_AND_RUN_CALLBACK = 9942;

    @Inject
    RxBus bus;
    @Inject
    L10NService l10NService;
    @Inject
    Lazy<MacroRegistry> lazyMacroRegistry;
    @Inject
    StyleRegistry styleRegistry;
    @Inject
    ContextService contextService;
    @Inject
    StateService stateService;
    @Inject
    NetworkUtils networkUtils;


    /**
     * Lazy wrappers create their instance only on the first get(); handleError resolves the queue
     * service on entry, even for branches that never use it.
     */
    @Inject
    Lazy<SectionLoader> lazySectionLoader;
    @Inject
    Lazy<QueueITService> lazyQueueITService;
    @Inject
    Lazy<TrackingService> lazyTrackingService;

    /**
     * Bound to the main looper so the private showError builds dialogs and snackbars on the UI
     * thread whatever thread reports the error.
     */
    private Handler handler;

    public void clearAllMessageFromHandler(){
        // A null token removes every pending callback and message of this handler, so error
        // messages queued by the private showError but not yet run are dropped.
        handler.removeCallbacksAndMessages(null);
    }


    public ErrorHandler() {
        // Injection has to come first because every @Inject field is used by the methods below;
        // the handler is created here, so clearAllMessageFromHandler never sees it null.
        Injector.INSTANCE.getApplicationComponent().inject(this);

        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Chooses the log level only; nothing is shown to the user. Redirects with status code 8 or 3,
     * and connection errors whose HTTP code ServerConnectionException.isErrorDoRetry accepts,
     * become warnings. Everything else is logged as an error.
     */
    public void logErrorOrWarning(String pTag, String pMessage, Throwable pThrowable){
        boolean handleAsInfoOrWarning = false;
        int httpCode=-1;
        if(pThrowable instanceof ServerResponseRedirectException){
            ServerResponseRedirectException exception = (ServerResponseRedirectException)pThrowable;
            if(exception.getStatus().getCode() == 8 || exception.getStatus().getCode() == 3)
                handleAsInfoOrWarning=true;
        }else if(pThrowable instanceof ServerConnectionException){
            ServerConnectionException exception = (ServerConnectionException) pThrowable;
            handleAsInfoOrWarning = ServerConnectionException.isErrorDoRetry(exception.getHttpCode());
            httpCode = exception.getHttpCode();
        }
        // else not handled;

        if(handleAsInfoOrWarning){
            Log.w(pTag, pMessage, pThrowable);
        }else{
            // httpCode is above zero only for a connection error that carried a code, e.g. 404 not
            // accepted for retry, which logs through the typed HttpError overload with "404". The
            // default of -1 sends all other throwables to the plain error log.
            if(httpCode>0){
                Log.e(pTag, Log.setError(Log.Type.HttpError, ""+httpCode), pMessage, pThrowable);
            }else{
                Log.e(pTag, pMessage, pThrowable);
            }
        }
    }

    /**
     * Dispatches by type: ServerResponseException by status code, then QueueItException, then
     * connection errors, and anything else becomes a generic startup error dialog. The callback is
     * the caller's retry or continue action and may be null in several branches.
     */
    public void handleError(final Context context, final Throwable throwable, final CallbackFunctionalInterface callback) {

        QueueITService queueITService = lazyQueueITService.get();


        if (throwable instanceof ServerResponseException) {
            final ServerResponseException ser = (ServerResponseException) throwable;
            final ResponseStatus status = ser.getStatus();

            // Checked ahead of the status chain below and ends with return, so this code never
            // reaches the final fallback.
            if(status.getCode() == SHOW_MSG_AND_RUN_CALLBACK) {

                // Prefers the server's errorMsg and uses the plain status text only when no
                // errorMsg is present; the same choice recurs in the branches below.
                String message = ( !status.hasErrorMsg() ? status.getText() : status.getErrorMsg() );

                showError(context,
                        l10NService.getString(R.string.ux_servererror_headline_error),
                        message,
                        l10NService.getString(R.string.ux_button_ok),
                        l10NService.getString(R.string.ux_no_internet),
                        callback);
                // Required because the next if is a separate statement; without it the code would
                // also fall into that chain's final else.
                return;
            }

            // error without internal Code
            if(status.getCode() == 0
                    && !status.isSuccessful()){

                String message = ( !status.hasErrorMsg() ? status.getText() : status.getErrorMsg() );

                // Passing null puts showError into info mode: a single OK button and no retry.
                showError(context,
                        l10NService.getString(R.string.ux_servererror_headline_error),
                        message,
                        l10NService.getString(R.string.ux_button_ok),
                        l10NService.getString(R.string.ux_no_internet),
                        null);      // no callback, this means retry is not available
                // A code 0 status that reports success skips this branch and ends in the final
                // else, where the status overload returns early if the status is ok.
                return;
            }

            // Normal error messages
            else if (status.getCode() == 1) {

                String message = ( !status.hasErrorMsg() ? status.getText() : status.getErrorMsg() );
                // Inside this branch the code is 1, so the conditional argument always yields null
                // and the dialog only offers OK.
                showError(context,
                        l10NService.getString(R.string.ux_servererror_headline_error),
                        message,
                        l10NService.getString(R.string.ux_button_ok),
                        l10NService.getString(R.string.ux_no_internet),
                        (status.getCode() == 1 ? null : callback));
            }

            // Normal error messages
            else if (status.getCode() == 2) {
                // With an errorMsg, the callback runs once the dialog is dismissed; without one,
                // it runs at once with true and no dialog appears.
                String message = ( !status.hasErrorMsg() ? status.getText() : status.getErrorMsg() );
                // Check if server send an errormsg and calls the callback at the end
                if(status.hasErrorMsg()){
                    // The dialog itself has no retry button. The continuation is attached to its
                    // dismissal, so closing it in any way moves on.
                    handleShowDialogAndGoOn(context,
                            l10NService.getString(R.string.ux_servererror_headline_error),
                            message,
                            l10NService.getString(R.string.ux_button_ok),
                            l10NService.getString( R.string.ux_button_ok),
                            callback,
                            status.getHttpUrl());
                }else{
                    try {
                        callback.execute(true);
                    } catch (Exception e) {
                        Log.e(TAG, "problem running retryCallback", e);
                    }
                }

            }
            // Redirect
            else if (status.getCode() == 3) {
                // A redirect exception carries a routing list, which is handed to the router over
                // the bus; any other code 3 response is shown or reloaded here.
                if(ser instanceof ServerResponseRedirectException){
                    ArrayList<InAppLinkContent> contentList = ((ServerResponseRedirectException) ser).getRoutingList();
                    bus.post(new RoutingEvent(contentList));

                }
                // check if redirect has an Message (errorMsg)
                else {
                    if (status.hasErrorMsg()) {
                        String message = (!status.hasErrorMsg() ? status.getText() : status.getErrorMsg());
                        // Passing a null callback makes handleShowDialogAndGoOn reload
                        // status.getHttpUrl() on dismiss instead of running a callback.
                        handleShowDialogAndGoOn(context,
                                l10NService.getString(R.string.ux_servererror_headline_error),
                                message,
                                l10NService.getString(R.string.ux_button_ok),
                                l10NService.getString(R.string.ux_button_ok),
                                null,
                                status.getHttpUrl());

                    }
                    // maybe because of the queueit redirect to new url
                    else{
                        // QueueIt
                        handleLoading(queueITService.removeTokenFromUrl(status.getHttpUrl()), context, callback, false);
                    }
                }

            }
            // Login required
            else if (status.getCode() == 4) {

                // handle only OAuth login
                if(callback != null &&  contextService.hasOAuthLogin() ) {
                    // Only reached when a callback exists and the context reports an OAuth login;
                    // in every other case a code 4 response is silently ignored.
                    bus.post(new OAuthEvent(true, true, callback, (onLoginResultEvent -> onLoginResultEvent),true));
                }
            }
            // Maintenance
            else if (status.getCode() == 5) {

                // Uses a fixed title and the plain status text, not errorMsg. The retry button
                // runs the callback with the current login state.
                showError(context,
                        "Maintenance",
                        status.getText(),
                        l10NService.getString(R.string.ux_button_ok),
                        l10NService.getString( R.string.ux_no_internet),
                        callback);

            }
            // Show Capacity Control section
            else if (status.getCode() == 6) {

                // A section is shown only for this subclass and only when both template and model
                // are present; otherwise code 6 produces no reaction.
                if(ser instanceof ServerResponseCapacityControlExceptionWarn ){
                    ServerResponseCapacityControlExceptionWarn cc = (ServerResponseCapacityControlExceptionWarn) ser;
                    if(cc.getTemplate() != null && cc.getModel() != null) {

                        // Each step replaces section with the returned object. The order is:
                        // collect styles, collect macros, expand macros using a fresh Cloner,
                        // expand styles, renumber ids, then post for display.
                        Section section = new Section(cc.getTemplate(), cc.getModel());

                        section = styleRegistry.collectStyles(section);

                        section = lazyMacroRegistry.get().collectMacros(section);


                        Cloner cloner = new Cloner();
                        section = lazyMacroRegistry.get().expandMacros(cloner, section);

                        section = styleRegistry.expandStyles(section);

                        section.renumberSectionId();
                        bus.post(new ShowSectionEvent(section, null));
                    }
                }


            }
            // QueueIt
            else if (status.getCode() == 7) {

                // The waiting room is cleared and the redirect counter raised before the delayed
                // check, so that check sees this attempt. The token is stripped from the URL so
                // the reload does not reuse it.
                queueITService.clearWaitingRoom(ser.getUrl());
                queueITService.increaseRedirect(ser.getUrl());
                String url =  queueITService.removeTokenFromUrl(ser.getUrl());

                // Requests flagged as data requests are only logged; no renewal and no user
                // feedback follows.
                if(ser.isFromDataRequest()){
                    Log.e(TAG, Log.Type.QueueIt, "ReNew Token from DateRequest not supported :"+url);
                }else{


                    // Waits getRedirectWaitTime(url) seconds, emits once, then switches to
                    // Log.androidMainScheduler() before the callback shows dialogs or posts
                    // events.
                    Flowable.timer(queueITService.getRedirectWaitTime(url), TimeUnit.SECONDS)
                            .observeOn(Log.androidMainScheduler())
                            .subscribe(aLong -> {

                                // check if we have already a token
                                if(queueITService.isDisabled(url)){
                                    //show Section
                                    if(queueITService.isMaxRedirect(url)){
                                        // Past the redirect limit: the waiting room is dropped,
                                        // any open dialog dismissed, and a busy message shown
                                        // without a callback, so no retry is offered.
                                        Log.w(TAG, "redirect max "+url);
                                        queueITService.removeWaitingRoom(queueITService.getWaitingRoomName(url));
                                        bus.post(new DismissDialogEvent());
                                        showErrorDialog(context, l10NService.getString("ux_server_busy_text"), null);
                                    }else{
                                        // Below the limit the page is reloaded directly, with the
                                        // loading indicator posted first.
                                        bus.post(new ShowLoadingIndicatorEvent());
                                        handleLoading(url, context, callback, false);
                                    }
                                }else{
                                    // OK and Disabled results both reload the URL. Any other
                                    // result ends in a no-retry connection error dialog.
                                    queueITService.callWaitingRoom(url, result -> {
                                        if(QueueItResultEnum.OK.equals(result)){ // the usual ok
                                            bus.post(new ShowLoadingIndicatorEvent());
                                            handleLoading(url, context, callback, false);
                                        }
                                        else if(QueueItResultEnum.Disabled.equals(result)){ // or we are already ok
                                            Log.w(TAG, "Queue disabled : '"+queueITService.getWaitingRoomName(url)+"'");
                                            bus.post(new ShowLoadingIndicatorEvent());
                                            handleLoading(url, context, callback, false);
                                        }else{
                                            // show exception
                                            Log.w(TAG, "error call waitingroom "+url);
                                            showErrorDialog(context, l10NService.getString("ux_networkerror_no_connect_short"), null);
                                        }
                                    });
                                }

                            }, aThrowable -> {
                                // A failure of the timer itself is only logged, so the user gets
                                // no message for it.
                                Log.e(TAG, "wait, redirect", aThrowable);
                            });
                }

            }
            // QueueIt Account Login URL
            else if (status.getCode() == 8) {
                // Same routing as a code 3 redirect, but a code 8 exception of any other type is
                // ignored.
                if(ser instanceof ServerResponseRedirectException){
                    ArrayList<InAppLinkContent> contentList = ((ServerResponseRedirectException) ser).getRoutingList();
                    bus.post(new RoutingEvent(contentList));
                }
            }

            else {
                // Codes not matched above, and a successful code 0 status, go to the status
                // overload: browser page, text dialog, or nothing when the status is ok.
                handleError(context, status, callback);
            }
        }
        else if (throwable instanceof QueueItException){
            // Only two cases react: a NetworkError while offline asks for a network retry, and a
            // ConfigurationError asks for no retry. A NetworkError while connected, or any other
            // type, is only logged.
            Log.w(TAG, "queueItException "+throwable);


            QueueItException qex = (QueueItException) throwable;

            QueueItException.ErrorType errorType = qex.getErrorType();
            // check for connection.
            if(QueueItException.ErrorType.NetworkError.equals(errorType)) {
                if( !networkUtils.isNetworkConnected()) {
                    // The event carries the callback and the retry kind; what the user is offered
                    // is decided by whoever subscribes to CallbackEvent.
                    bus.post(new CallbackEvent(callback, NetworkErrorEnum.NO_NETWORK_RETRY));
                }
            }

            if(QueueItException.ErrorType.ConfigurationError.equals(errorType)){
                Log.e(TAG, Log.Type.QueueIt, "QueueIt configuration error "+qex);
                bus.post(new CallbackEvent(callback, NetworkErrorEnum.NO_RETRY));
            }
        }
        else if (throwable instanceof ServerConnectionException || throwable instanceof ServerConnectionExceptionWarn) {

            final ServerConnectionException ex = (ServerConnectionException) throwable;

            // The order matters: being offline outranks the HTTP classification, and a no-retry
            // code outranks a retryable one. Only the RETRY case passes the server's retry-after
            // value along.
            if ( !networkUtils.isNetworkConnected()){
                bus.post(new CallbackEvent(callback, NetworkErrorEnum.NO_NETWORK_RETRY));
            }
            else if(ex.isHttpNoRetry())
                bus.post(new CallbackEvent(callback, NetworkErrorEnum.NO_RETRY));
            else if(ex.isErrorDoRetry())
                bus.post(new CallbackEvent(callback, NetworkErrorEnum.RETRY, ex.getRetryAfter()));
            else
                bus.post(new CallbackEvent(callback, NetworkErrorEnum.UNKOWN_RETRY));
        }
        else {
            // Also receives the RuntimeException that handleLoading builds for a null URL; the
            // dialog offers no retry.
            Log.e(TAG, "handling general exception", throwable);
            showErrorDialog(context, l10NService.getString(R.string.ux_startup_error_titel), null);
        }
    }

    /**
     * Shows a message and continues once it is dismissed. With a callback, the callback runs with
     * the login state; without one, pUrl is reloaded.
     */
    private void handleShowDialogAndGoOn(Context context, String pTitle, String pMessage, String pNegativeText, String pPositiveText, CallbackFunctionalInterface pCallback, String pUrl){
        try{
            // Built with a null callback, so its only button closes it; the real work sits in the
            // dismiss listener, which fires for a button press, back or an outside tap.
            AlertDialog dialog = getDialog(context, pTitle, pMessage, pNegativeText, pPositiveText,  null);
            dialog.setOnDismissListener(dialog1 -> {
                if(pCallback == null) {
                    handleLoading(pUrl, context, pCallback, false);
                }else{
                    try {
                        pCallback.execute(stateService.isLoggedIn());
                    } catch (Exception e) {
                        Log.e(TAG, "problem running retryCallback", e);
                    }
                }
            });
            dialog.show();
        }catch (Exception e){
            // Failures while building or showing the dialog are only logged, so the continuation
            // never runs in that case.
            Log.e(TAG, "handleShowDialogAndGoOn text '"+pMessage+"'",e);
        }

    }

    /**
     * Handle a section error by first loading the section and based on this the retry call
     * @param errorUrl url of the page that caused the error.
     */
    private void handleLoading(String errorUrl, Context context, CallbackFunctionalInterface callback, boolean requireLogin){

        // Go back to Page, running callback
        // A null URL is turned into a RuntimeException, which handleError treats as a general
        // exception.
        if (errorUrl != null) {
            // The loaded section is posted for display. A load failure re-enters handleError with
            // the same callback, so a failing reload can lead to another dialog or another reload.
            lazySectionLoader.get().loadSection(errorUrl, true)
                    .subscribe(section -> {
                        // Every call in this class passes false, so only the else branch below
                        // runs from here.
                        if(requireLogin){


                            if(contextService.hasOAuthLogin()) {
                                bus.post(new OAuthEvent(true, callback, null, requireLogin));
                            }else{
                                bus.post(new ShowSectionEvent(section, null, callback));
                            }
                        }else {
                            bus.post(new ShowSectionEvent(section, null));
                        }

                    },
                            throwable -> {
                                handleError(context, throwable, callback);
                            });
        } else {
            //
            //  this is an unknown state. URL is null and so we cannot
            //  go anywhere. What shall we do here?
            //
            RuntimeException ex = new RuntimeException("Missing user login URL in context");
            handleError(context, ex, callback);

        }

    }

    /**
     * Does nothing for an ok status. With an error page URL, the page opens in an external viewer;
     * without one, the status text is shown in a dialog.
     */
    private void handleError(final Context context, final ResponseStatus status, final CallbackFunctionalInterface callback) {

        if (status.isOk()) {
            return;
        }

        // If there is a HTML page attached to the error, open the page in a viewer activity
        String httpUrl = status.getHttpUrl();
        if (httpUrl != null) {
            try {
                Uri p = Uri.parse(httpUrl);
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, p);
                // If no app can handle the intent, startActivity throws ActivityNotFoundException,
                // and the catch falls back to the text dialog.
                context.startActivity(browserIntent);
            } catch (Exception e) {
                Log.e(TAG, "Could not parse error html url: " + httpUrl);

                // No valid URL, show error text
                showErrorDialog(context, status.getText(), callback);
            }
        } else {
            // No Webview url, show error text
            showErrorDialog(context, status.getText(), callback);
        }
    }

    /**
     * Passing no view makes the private showError post to the main handler and then build an
     * AlertDialog through the public showError.
     */
    private void showErrorDialog(final Context context, final String message, final CallbackFunctionalInterface callback) {
        showError(context, null, message, callback);
    }

    /**
     * No title and no callback, so the dialog shows only the localized text and an OK button.
     */
    public void showInfoDialogWithKey(Context mContext, int keyInResourceFile){
        showError(mContext, null, l10NService.getString(keyInResourceFile), l10NService.getString(R.string.ux_button_ok), null, null);
    }

    /**
     * Unlike showError, this runs on the caller's thread and always adds a cancel button. The
     * retry button passes true to the callback rather than the login state, and the dialog is not
     * kept in lastDialog.
     */
    public void showCancelableErrorDialog(Context mContext, String message, CallbackFunctionalInterface callback){

        try {
            TrackingService trackingService = lazyTrackingService.get();
            trackingService.trackError(message);

            String title = l10NService.getString(R.string.ux_servererror_headline_error);
            String PositiveText = l10NService.getString(R.string.ux_button_ok);
            String NegativeText = l10NService.getString(R.string.ux_no_internet);
            String NeutralText = l10NService.getString(R.string.ux_button_cancel);


            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.DravirixAlertDialogTheme);
            builder.setTitle(title);
            builder.setMessage(message);

            if ( callback == null ) {
                // OK / Cancel
                builder.setPositiveButton(PositiveText, null);
            } else {
                // Retry / Cancel
                builder.setPositiveButton(NegativeText, (dialog, which) -> {

                    try {
                        callback.execute(true);
                    } catch (Exception e) {
                        Log.e(TAG, "problem running retryCallback", e);
                    }
                });
            }

            builder.setNegativeButton(NeutralText, null);

            builder.show();
        }catch (Exception e){
            Log.e(TAG, "showCancelableErrorDialog text '"+message+"'", e);
        }
    }

    /**
     * With a view, shows a snackbar that stays until its action is used or it is dismissed;
     * without one, falls back to the dialog form. Both run later on the main thread.
     */
    private void showError(final Context context, final View view, final String message, final CallbackFunctionalInterface callback) {
        // Make sure it is on the main thread
        handler.post(() -> {
            try {
                String errorMessageHeader = l10NService.getString(R.string.ux_servererror_headline_error);
                String PositiveText = l10NService.getString(R.string.ux_button_ok);
                String NegativeText = l10NService.getString(R.string.ux_no_internet);

                if (view != null) {
                    Snackbar snackbar = Snackbar.make(view, errorMessageHeader + ": " + message, Snackbar.LENGTH_INDEFINITE);
                    if (callback == null) {
                        // info mode
                        snackbar.setAction(PositiveText, null);
                    } else {
                        // retry mode
                        snackbar.setAction(NegativeText, (v) -> {
                            try {
                                callback.execute(stateService.isLoggedIn());
                            } catch (Exception e) {
                                Log.e(TAG, "problem running retryCallback", e);
                            }
                        });
                    }
                    snackbar.show();
                } else
                    showError(context, errorMessageHeader, message, PositiveText, NegativeText, callback);
            } catch (Exception e) {
                Log.e(TAG, "showError message :" + message, e);
            }
        });
    }

    /**
     * A null context is logged and returns before tracking. Tracking uses the title when the
     * message is null or empty; for example, message "" with title "Maintenance" tracks
     * "Maintenance".
     */
    public void showError(final Context context, final String title, final String message, String PositiveText, String NegativeText, final CallbackFunctionalInterface callback) {

        if(context==null){
            Log.e(TAG, "showError context is NULL, title :'"+ title +"', message :'"+message+"'");
            return;
        }


        TrackingService trackingService = lazyTrackingService.get();
        trackingService.trackError(message == null || message.equals("") ? title : message);

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DravirixAlertDialogTheme);

            if (title != null) {
                builder.setTitle(title);
            }
            builder.setMessage(message);

            // The labels swap by mode: without a callback the positive button reads PositiveText
            // and only closes; with one it reads NegativeText, the retry label, and runs the
            // callback.
            if (callback == null) {
                // info mode
                builder.setPositiveButton(PositiveText, null);
            } else {
                // retry mode
                builder.setPositiveButton(NegativeText, (dialog, which) -> {

                    try {
                        callback.execute(stateService.isLoggedIn());
                    } catch (Exception e) {
                        Log.e(TAG, "problem running retryCallback", e);
                    }
                });
            }

            // Only this method sets lastDialog, so dialogs from getDialog or
            // showCancelableErrorDialog, and snackbars, cannot be closed through closeLastDialog.
            lastDialog = builder.show();

        }catch (Exception e){

            Log.w(TAG, "showError message :"+message+", callback :"+callback, e);
        }

    }

    // Last dialog shown by showError
    Dialog lastDialog;
    /**
     * Dismisses only a dialog that is still showing; a dialog already closed by the user keeps its
     * reference until the next showError replaces it.
     */
    public void closeLastDialog(){
        try {

            if (lastDialog != null && lastDialog.isShowing()) {
                lastDialog.dismiss();
                lastDialog = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "close dialog", e);
        }
    }

    /**
     * Same button rules as showError, but the dialog is only created, not shown, and the caller
     * has to call show(). The error is tracked here even if the dialog is never shown.
     */
    public AlertDialog getDialog(Context mContext,String title, String message, String PositiveText, String NegativeText,final CallbackFunctionalInterface callback) {
        TrackingService trackingService = lazyTrackingService.get();
        trackingService.trackError(message == null || message.equals("") ? title : message);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.DravirixAlertDialogTheme);

        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(message);

        if (callback == null) {
            // info mode
            builder.setPositiveButton(PositiveText, null);
        } else {
            // retry mode
            builder.setPositiveButton(NegativeText, (dialog, which) -> {

                try {
                    callback.execute(stateService.isLoggedIn());
                } catch (Exception e) {
                    Log.e(TAG, "problem running retryCallback", e);
                }
            });
        }
        return builder.create();
    }
}
