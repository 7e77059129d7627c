/*
 * Declares one operation that turns the document at a URL into an EventCollection.
 */
package io.garrerel.networq.utils.xml;

import io.garrerel.networq.model.EventCollection;

import java.io.IOException;
import java.net.URL;

@SuppressWarnings("UnusedDeclaration")
public interface IEventsXMLParser {
	/**
	 * Callers must catch or declare both checked exceptions this method lists.
	 */
	public EventCollection parserFromURL(URL urlToParse)
			throws IOException, EventsParseException;
}
