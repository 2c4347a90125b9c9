/*
 * Stand-in for Firebase Remote Config (com.google.firebase:firebase-config is not served): only the
 * members the app calls. fetchAndActivate reads the values from a local properties file, named by the
 * system property "firebase.remoteconfig.file", and makes them the active ones; with no such file
 * the fetch fails as a fetch without network would. Tasks are play-services-tasks' own. The settings'
 * minimum fetch interval is not applied: every fetch reads the file, which costs nothing and keeps
 * the one process-wide instance from serving a former source's values.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class FirebaseRemoteConfig {

    public static final String SOURCE_PROPERTY = "firebase.remoteconfig.file";

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private volatile Map<String, String> active = new TreeMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** Reads the source and activates it; the result tells whether the active values changed. */
    public Task<Boolean> fetchAndActivate() {
        String path = System.getProperty(SOURCE_PROPERTY);
        if (path == null) {
            return Tasks.forException(new IOException("No remote config source: set " + SOURCE_PROPERTY));
        }
        Properties values = new Properties();
        try (Reader reader = new FileReader(path)) {
            values.load(reader);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        Map<String, String> fetched = new TreeMap<>();
        values.stringPropertyNames().forEach(name -> fetched.put(name, values.getProperty(name)));
        boolean changed = !fetched.equals(active);
        active = fetched;
        return Tasks.forResult(changed);
    }

    public Set<String> getKeysByPrefix(String prefix) {
        Set<String> keys = new TreeSet<>();
        for (String key : active.keySet()) {
            if (key.startsWith(prefix)) {
                keys.add(key);
            }
        }
        return keys;
    }

    /** The active value, or "" when the key has none. */
    public String getString(String key) {
        String value = active.get(key);
        return value == null ? "" : value;
    }
}
