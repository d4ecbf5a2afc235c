package com.bravivex.utilities.eventbus;

import com.google.common.eventbus.EventBus;

/**
 * This enum <b>may</b> be used to help manage various {@link EventBus} instances for the case where we want to have
 * multiple EventBus instances within the same scope (JVM).
 */
public enum EventBusManager
{
    /**
     * Publishes events about elements being added to or removed from a workspace.
     */
    WORKSPACE_ELEMENT_ADD_REMOVE(new EventBus());

    private final EventBus eventBus_;

    private EventBusManager(EventBus eventBus)
    {
        // Each constant holds one EventBus for the whole JVM, created when the enum is first
        // loaded.
        this.eventBus_ = eventBus;
    }

    public EventBus getEventBus()
    {
        return eventBus_;
    }
}
