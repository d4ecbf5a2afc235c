package com.bravivex.utilities.eventbus;

/**
 * Events of this class are sent to clients of {@link MapChangePublisher} instances to inform clients that the contents
 * of those maps have changed.
 */
public class MapChangeEvent
{
    /**
     * Identifies the type of change that has occured to the underlying map.
     */
    public static enum EventType
    {
        /**
         * Identifies a {@link java.util.Map#put(java.lang.Object, java.lang.Object)} change.
         */
        PUT,
        /**
         * Identifies a {@link java.util.Map#remove(java.lang.Object) } change.
         */
        REMOVE,
        /**
         * Identifies a {@link java.util.Map#putAll(java.util.Map) } change.
         */
        PUT_ALL,
        /**
         * Identifies a {@link java.util.Map#clear() } change.
         */
        CLEAR
    }

    /**
     * These fields have package access, so classes in this package can change an event after it is
     * built.
     */
    EventType eventType_;
    Object subject_;
    Object subjectQualifier_;

    /**
     * Constructs an Event.
     *
     * @param eventType Identifies the type of event.
     * @param subject The subject of the change.
     * @param subjectQualifier The qualifier for the subject.
     */
    public MapChangeEvent(EventType eventType,
                          Object subject,
                          Object subjectQualifier)
    {
        // No argument is checked. A null type, subject or qualifier is stored as given.
        this.eventType_ = eventType;
        this.subject_ = subject;
        this.subjectQualifier_ = subjectQualifier;
    }

    /**
     * @return The eventType.
     */
    public EventType getEventType()
    {
        return eventType_;
    }

    /**
     * @return The subject.
     */
    public Object getSubject()
    {
        return subject_;
    }

    /**
     * @return The subject qualifier.
     */
    public Object getSubjectQualifier()
    {
        return subjectQualifier_;
    }
}
