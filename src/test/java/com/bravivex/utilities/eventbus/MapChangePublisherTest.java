/*
 * Checks that MapChangePublisher posts one event for each put, remove, putAll and clear, and that
 * each change is already in the map when the subscriber handles its event. A test subclass posts
 * each change on the given bus. The subscriber records each event's type and subject together with
 * the map's size at that moment.
 */
package com.bravivex.utilities.eventbus;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

public class MapChangePublisherTest {

    /**
     * Wraps each change in a MapChangeEvent with no third argument and posts it on the bus passed
     * in.
     */
    static class Publisher extends MapChangePublisher<String, Integer> {
        Publisher(EventBus eventBus) {
            super(new HashMap<String, Integer>(), eventBus);
        }

        @Override
        protected void post(MapChangeEvent.EventType eventType, Object subject) {
            eventBus_.post(new MapChangeEvent(eventType, subject, null));
        }
    }

    /** Records each event with the map's size as the subscriber sees it then. */
    static class Subscriber {
        final Map<String, Integer> map;
        final List<String> seen = new ArrayList<String>();

        Subscriber(Map<String, Integer> map) {
            this.map = map;
        }

        @Subscribe
        public void changed(MapChangeEvent event) {
            // Guava's plain EventBus delivers on the posting thread, so the size read here is the
            // map's size right after the change.
            seen.add(event.getEventType() + " " + event.getSubject() + " size " + map.size());
        }
    }

    @Test
    public void everyChangeReachesTheSubscriberAfterTheMapChanged() {
        // The bus is shared through EventBusManager, so the subscriber is unregistered in finally
        // to keep it from outliving this test.
        EventBus bus = EventBusManager.WORKSPACE_ELEMENT_ADD_REMOVE.getEventBus();
        Publisher map = new Publisher(bus);
        Subscriber subscriber = new Subscriber(map);
        bus.register(subscriber);
        try {
            map.put("a", 1);
            map.remove("a");
            map.putAll(Collections.singletonMap("b", 2));
            map.clear();
        } finally {
            bus.unregister(subscriber);
        }
        // The recorded subject is the value for put and remove, the argument map for putAll, and
        // null for clear.
        assertEquals("[PUT 1 size 1, REMOVE 1 size 0, PUT_ALL {b=2} size 1, CLEAR null size 0]",
                subscriber.seen.toString());
    }
}
