/*
 * There is one instance per component, so every injected user shares one stream.
 */
package de.dravirix.app.bus;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's event bus: what is posted goes to everyone observing at that moment.
 */
@Singleton
public class RxBus {

    /**
     * toSerialized lets several threads post at once while observers still get events one at a
     * time; nothing is replayed to later observers.
     */
    private final Subject<Object> subject = PublishSubject.create().toSerialized();

    @Inject
    public RxBus() {
    }

    public void post(Object event) {
        subject.onNext(event);
    }

    public Observable<Object> toObservable() {
        return subject;
    }
}
