/*
 * Process-wide registry that groups Listener objects into sets by event key. register creates a
 * key's set on first use, and adding the same listener twice under one key keeps one entry.
 * unregister removes a listener from every key but leaves empty sets in the map. Both methods hold
 * one lock object while they touch the map.
 */
package com.drabedex.module.video.manager.registry;

import com.drabedex.module.video.manager.listener.Listener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class ListenerRegistry<Param, Result> {
    private final Object lock = new Object();
    private HashMap<String, Set<Listener>> listeners = new HashMap<>();
    private static ListenerRegistry instance;

    public static ListenerRegistry getInstance() {
        if (instance == null) {
            instance = new ListenerRegistry();
        }

        return instance;
    }

    public void register(String eventKey, Listener listener) {
        Set<Listener> listenerSet;
        synchronized (lock) {
            // The missing-key check and the add happen under the same lock, so two registers for a
            // new key share one set.
            if (!listeners.containsKey(eventKey)) {
                Set<Listener> set = new HashSet<>();
                listeners.put(eventKey, set);
                listenerSet = set;
            } else {
                listenerSet = listeners.get(eventKey);
            }

            listenerSet.add(listener);
        }
    }

    public void unregister(Listener listener) {
        synchronized (lock) {
            Set<String> eventKeys = listeners.keySet();
            for (String eventKey : eventKeys) {
                listeners.get(eventKey).remove(listener);
            }
        }
    }
}
