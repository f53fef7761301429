package com.youku.tv.common.data.personal;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Keeps the listeners of the pages that show the user's own data (apps, history, favourites), to
 * be told when a kind of it changes.
 */
public class PersonalDataLoader {

    private static PersonalDataLoader instance;

    private final CopyOnWriteArraySet<PersonalPublic.PersonalDataListener> listeners = new CopyOnWriteArraySet<>();

    public static synchronized void init() {
        if (instance == null) {
            instance = new PersonalDataLoader();
        }
    }

    public static PersonalDataLoader getInstance() {
        init();
        return instance;
    }

    public void registerListener(PersonalPublic.PersonalDataListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(PersonalPublic.PersonalDataListener listener) {
        listeners.remove(listener);
    }
}
