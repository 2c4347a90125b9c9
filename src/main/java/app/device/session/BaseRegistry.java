/*
 * Maps keys to converters in a ConcurrentHashMap that subclasses fill through register and put. A
 * repeated key replaces the earlier value, and get returns null for an unknown key.
 */
package app.device.session;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseRegistry<T, R> {
    private final Map<T, R> map;

    BaseRegistry() {
        map = new ConcurrentHashMap<>();
    }

    /**
     * ConcurrentHashMap throws NullPointerException for a null key or value.
     */
    void put(T key, R value) {
        map.put(key, value);
    }

    public void putAll(BaseRegistry<T, R> other) {
        map.putAll(other.map);
    }

    public abstract void register(R converter);

    public R get(T key) {
        return map.get(key);
    }

    public Collection<R> values() {
        return map.values();
    }
}
