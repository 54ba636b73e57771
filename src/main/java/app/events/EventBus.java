/*
 * Maps each FallbackEvent to its listeners. subscribe adds a listener at most once per event under
 * the map's lock, and publish copies the list under that lock, then calls each listener on the
 * caller's thread without holding it, so a listener can subscribe during a publish without
 * blocking; the new listener is reached from the next publish on.
 */
package app.events;

import androidx.collection.ArrayMap;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/*消息总线模式：其目的是定义一种一对多的依赖关系，以便当多个监听者 同时监听一个主题对象时，当主题对象发生变化的时候，所有的依赖的观察者都得到通知；*/
public class EventBus {

    // Singleton pattern
    private static EventBus instance;

    // Guarded by "listeners"
    final Map<FallbackEvent, List<EventListener>> listeners = new ArrayMap<FallbackEvent, List<EventListener>>();

    /**
     * Synchronized so concurrent first calls share one instance.
     */
    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    protected EventBus() {
    }

    public void init() {
    }

    /*订阅事件*/
    public void subscribe(EventListener listener, FallbackEvent type) {
        synchronized (listeners) {
            if (!listeners.containsKey(type)) {
                listeners.put(type, new LinkedList<EventListener>());
            }
            List<EventListener> subs = listeners.get(type);
            // Duplicates are found by equals; one listener may still sit under several events.
            if (!subs.contains(listener)) {
                subs.add(listener);
            }
        }
    }

    // Notify observer
    public void publish(FallbackEvent event, Object param) {
        List<EventListener> subs = null; // defensive copy for multithreaded access
        synchronized (listeners) {
            List<EventListener> temp = listeners.get(event);
            if (temp != null) {
                subs = new LinkedList<EventListener>(temp);
            }
        }
        // No subscribers means nothing happens.
        if (subs == null) return;

        // Notify listeners without lock held
        for (EventListener listener : subs) {
            // An exception from a listener propagates and skips the rest.
            listener.onEvent(event, param);
        }
    }


}
