// Stand-in for Minecraft's DefaultedRegistry (class_7922): entries by id, with a default entry
// for ids it does not hold.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class class_7922<T> {
    private final Map<class_2960, T> entries = new HashMap<>();
    private final class_2960 defaultId;

    public class_7922(class_2960 defaultId, Function<class_2960, T> factory, String... ids) {
        this.defaultId = defaultId;
        for (String id : ids) {
            class_2960 key = class_2960.method_12829(id);
            entries.put(key, factory.apply(key));
        }
    }

    /** get: the entry, or the default one. */
    public T method_10223(class_2960 id) {
        T value = entries.get(id);
        return value != null ? value : entries.get(defaultId);
    }
}
