package com.youku.tv.common.activity;

import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.Form;

import java.util.HashMap;
import java.util.Map;

/**
 * The forms of the screens by key: getForm gives the form of a key (the one given, else a plain
 * form of the context, made once) and makes it the current one, which a screen activates while it
 * is resumed.
 */
public class FormRegistry {

    public static final String DEFAULT_KEY = "page";

    private static final Map<String, Form> forms = new HashMap<>();
    private static String currentKey = DEFAULT_KEY;

    public static String getKey() {
        return currentKey;
    }

    public static synchronized Form getForm(RaptorContext raptorContext, String key, Form form) {
        Form registered = forms.get(key);
        if (form != null) {
            registered = form;
        } else if (registered == null || registered.getRaptorContext() != raptorContext) {
            registered = new Form(raptorContext);
        }
        forms.put(key, registered);
        currentKey = key;
        return registered;
    }

    public static synchronized Form getCurrentForm() {
        Form form = forms.get(currentKey);
        return form != null ? form : getForm(null, currentKey, null);
    }
}
