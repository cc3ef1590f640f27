/*
 * Collects the text of the CountryName, LocalityName and PostalCodeNumber elements into a map
 * keyed by those names. startDocument resets the buffer and seeds every key with an empty string.
 * startElement turns on collection when a matching tag opens, characters appends text to the
 * buffer, and endElement stores the buffer under the matching key and then clears it. Once no key
 * is empty, finished stays true and later text and elements are ignored.
 */
package de.wellenia.androidcbr.geocoding;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class defines a simple SAX Handler for parsing the XML file retrieved
 * from Google during a reverse geocoding query.
 *
 */
public class GoogleReverseGeocodeXmlHandler extends DefaultHandler {

	private boolean inRelevantElement = false;
	private boolean finished = false;
	private HashMap<String, String> locales;
	private String localityName;
	private StringBuilder builder;
	private String[] localeKeys =
		{
			"CountryName",
			"LocalityName",
			"PostalCodeNumber"
		};
	
	public HashMap<String, String> getLocales() {
		return this.locales;
	}
	
	public String getLocalityName() {
		return this.localityName;
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		if (inRelevantElement) {
			if (!finished) {
				// A chunk is dropped whole when its first character is a newline or a space, so
				// indentation between tags never reaches the buffer.
				if (ch[start] != '\n' && ch[start] != ' ') { 
					builder.append(ch, start, length);
				}
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		
		if (!finished) {
			for (String currLocale : localeKeys) {
				if (localName.equalsIgnoreCase(currLocale)) {
					locales.remove(currLocale);
					locales.put(currLocale, builder.toString());
					finished = true;
				}
			}
			
			// not finished as long as any locale is still empty
			for (String s : locales.values()) {
				// For example, after CountryName is stored while the other two keys are still
				// empty, finished is set back to false and parsing continues.
				if (s.isEmpty()) finished = false;
			}
	
			if (builder != null) {
				builder.setLength(0);
			}
		}
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		
		builder = new StringBuilder();
		locales = new HashMap<String, String>();
		for(String currKey : localeKeys) {
			locales.put(currKey, "");
		}
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		
		for (String currLocale : localeKeys) {
			if (localName.equalsIgnoreCase(currLocale)) {
				inRelevantElement = true;
			}
		}
	}

}
