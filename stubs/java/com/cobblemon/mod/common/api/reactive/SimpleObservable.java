// Stand-in for Cobblemon's observable events: handlers subscribed in order, each called on emit.
package com.cobblemon.mod.common.api.reactive;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class SimpleObservable<T> {
    private final List<Consumer<T>> handlers = new CopyOnWriteArrayList<>();

    public void subscribe(Consumer<T> handler) { handlers.add(handler); }

    public void emit(T event) {
        for (Consumer<T> handler : handlers) handler.accept(event);
    }
}
