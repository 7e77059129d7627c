package io.garrerel.networq.utils.xml;

/**
 * Thrown by an IEventsXMLParser when the event data read is not in the expected form.
 */
public class EventsParseException extends Exception {

    /**
     * Carries only a message; no cause is chained.
     */
    public EventsParseException(String message) {
        super(message);
    }
}
