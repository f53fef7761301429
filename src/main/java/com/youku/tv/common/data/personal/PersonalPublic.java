package com.youku.tv.common.data.personal;

/** The kinds of the user's own data that pages show, and the listener told when one changes. */
public class PersonalPublic {

    public enum PersonalDataType {
        APP, HISTORY, FAVORITE
    }

    public interface PersonalDataListener {
        void onPersonalDataChanged(PersonalDataType type);
    }
}
