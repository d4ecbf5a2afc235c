package com.bravivex.utilities.eventbus;

import com.google.common.eventbus.EventBus;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * An instance of this class is a Publisher that publishes events regarding the contents of the {@link Map} it
 * wraps. Subclasses decide how the events are posted, usually to the given {@link EventBus}.
 */
public abstract class MapChangePublisher<K, V> implements Map<K, V>
{
    protected final Map<K, V> delegate_;
    protected final EventBus eventBus_;

    /**
     * Constructs an instance.
     *
     * @param delegate An arbitrary map that will be wrapped by this instance.
     * @param eventBus The {@link EventBus} to which events for this instance will be sent.
     */
    public MapChangePublisher(Map<K, V> delegate,
                              EventBus eventBus)
    {
        // The delegate is used directly and not copied. Changes made to it from outside this
        // wrapper post no event.
        this.delegate_ = delegate;
        this.eventBus_ = eventBus;
    }

    @Override
    public int size()
    {
        return delegate_.size();
    }

    @Override
    public boolean isEmpty()
    {
        return delegate_.isEmpty();
    }

    @Override
    public boolean containsKey(Object key)
    {
        return delegate_.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value)
    {
        return delegate_.containsValue(value);
    }

    @Override
    public V get(Object key)
    {
        return delegate_.get(key);
    }

    @Override
    public V put(K key,
                 V value)
    {
        // The event is posted after the delegate changes, and its subject is the new value, not
        // the key.
        V result = delegate_.put(key,
                                 value);
        post(MapChangeEvent.EventType.PUT,
             value);
        return result;
    }

    @Override
    public V remove(Object key)
    {
        V result = delegate_.remove(key);
        // The subject is the value that was removed. It is null when the key was absent, and an
        // event is posted even then.
        post(MapChangeEvent.EventType.REMOVE,
             result);
        return result;
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> m)
    {
        delegate_.putAll(m);
        post(MapChangeEvent.EventType.PUT_ALL,
             m);
    }

    @Override
    public void clear()
    {
        delegate_.clear();
        post(MapChangeEvent.EventType.CLEAR,
             null);
    }

    @Override
    public Set<K> keySet()
    {
        // Changes made through the returned view go straight to the delegate and post no event.
        return delegate_.keySet();
    }

    @Override
    public Collection<V> values()
    {
        return delegate_.values();
    }

    @Override
    public Set<java.util.Map.Entry<K, V>> entrySet()
    {
        return delegate_.entrySet();
    }

    /**
     * Sends an event. This method is not intended to be called from outside of this class. Implementors should post the
     * desired type of event.
     *
     * @param eventType The type of event to be posted.
     * @param subject The subject of the change.
     */
    protected abstract void post(MapChangeEvent.EventType eventType,
                                 Object subject);

}
