// Stand-in for AndroidEventBus (org.simple.eventbus, not served): only the registration the project
// calls; it keeps the set of registered subscribers.
package org.simple.eventbus;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class EventBus {
    private static final EventBus DEFAULT = new EventBus();
    private final Set<Object> subscribers = new CopyOnWriteArraySet<>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    /**
     * Unlike AndroidEventBus, this only records the subscriber and looks up none of its subscriber
     * methods.
     */
    public void register(Object subscriber) {
        subscribers.add(subscriber);
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }
}
