package com.yunos.tv.bus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public enum RxBus {
    INSTANCE;

    private PublishSubject<Object> mRxBusObserverable = PublishSubject.create();

    /**
     * Publishes only when hasObservers() returns true. An exception thrown from onNext is printed and
     * swallowed, so send never throws.
     */
    public static void send(Object o) {
        if (INSTANCE.mRxBusObserverable.hasObservers()) {
            try {
                INSTANCE.mRxBusObserverable.onNext(o);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the subject itself. A PublishSubject gives subscribers only the items sent after
     * they subscribe.
     */
    public static Observable<Object> toObserverable() {
        return INSTANCE.mRxBusObserverable;
    }


}
