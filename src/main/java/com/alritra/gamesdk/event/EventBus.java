package com.alritra.gamesdk.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide publish/subscribe bus keyed by event name. Handlers are called synchronously on the
 * publisher's thread, in the order they subscribed; subscriptions stay for the life of the process.
 */
public class EventBus {

    private static final Map<String, List<EventHandler>> handlers = new ConcurrentHashMap<>();

    /**
     * synchronized so that two first subscribers of one event cannot each create a list and lose
     * one of them.
     */
    public static synchronized <T> void subscribe(String event, EventHandler<T> handler) {
        List<EventHandler> list = handlers.get(event);
        if (list == null) {
            // Copy-on-write, so that publish can iterate while another thread subscribes.
            list = new CopyOnWriteArrayList<>();
            handlers.put(event, list);
        }
        list.add(handler);
    }

    @SuppressWarnings("unchecked")
    public static void publish(String event, Object data) {
        List<EventHandler> list = handlers.get(event);
        if (list != null) {
            for (EventHandler handler : list) {
                // The unchecked call throws ClassCastException when data does not match the
                // handler's type. A handler that throws stops the rest, and the exception reaches
                // the publisher.
                handler.call(data);
            }
        }
    }
}
