// A stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which the registry
// does not serve. It fetches nothing: it holds the values it is given through setDefaultsAsync and
// has none by default, so getBoolean answers false and getString "" for an unknown key, as the
// real class does.
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, Object> values = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public synchronized void setDefaultsAsync(Map<String, Object> defaults) {
        values.clear();
        values.putAll(defaults);
    }

    public synchronized boolean getBoolean(String key) {
        Object value = values.get(key);
        // Only "true" in any case counts, where the real getBoolean also accepts 1, t, yes, y and
        // on.
        return value != null && Boolean.parseBoolean(value.toString());
    }

    public synchronized String getString(String key) {
        Object value = values.get(key);
        return value == null ? "" : value.toString();
    }
}
