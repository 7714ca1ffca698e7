// Stand-in for rct-api's events: battle started / ended and trainer registered / unregistered,
// each with its listeners; an event names the players it concerns.
package com.gitlab.srcmc.rctapi.api.events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraft.class_3222;

public final class Events {
    public static final Events BATTLE_STARTED = new Events();
    public static final Events BATTLE_ENDED = new Events();
    public static final Events TRAINER_REGISTERED = new Events();
    public static final Events TRAINER_UNREGISTERED = new Events();

    private final List<Consumer<Object>> listeners = new CopyOnWriteArrayList<>();

    private Events() {}

    public void register(Consumer<Object> listener) { listeners.add(listener); }

    /** Fires this event for these players. */
    public void post(List<class_3222> players) {
        Event event = new Event(players);
        for (Consumer<Object> listener : listeners) listener.accept(event);
    }

    public static final class Event {
        private final List<class_3222> players;

        Event(List<class_3222> players) {
            this.players = players;
        }

        public List<class_3222> getPlayers() { return players; }
    }
}
