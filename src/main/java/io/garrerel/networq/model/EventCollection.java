package io.garrerel.networq.model;

/**
 * The events an IEventsXMLParser reads from a URL.
 */
public class EventCollection {
}
