/*
 * Turns the SAX events of a KML document into a list of NavigationDataSet objects, one for each
 * folder plus one for placemarks that sit outside any folder. startElement sets the in_* flags and
 * resets the shared buffer. characters copies text into the current placemark or appends it to the
 * buffer. endElement moves the buffered text into the current placemark and hands each finished
 * placemark to the current data set. Folders nest as a stack: opening one pushes the current set
 * onto outerDataSets, and closing one stores the set and pops the outer set back.
 */
package com.zenvevia.amp.lib.map.gps_map.trail;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * NavigationSaxHandler class is the java SAX DefaultHandler class that parses the navigation kml. 
 */
public class NavigationSaxHandler extends DefaultHandler {

	/**
	 * Set that receives placemarks; it stays null until a folder opens or a placemark appears
	 * outside any folder.
	 */
	private NavigationDataSet currentDataSet;
	/**
	 * Stack of enclosing sets. It may hold null when a folder opens before any set exists, and
	 * closing that folder restores the null.
	 */
	private List<NavigationDataSet> outerDataSets = new ArrayList<>();

	// //== PARSED DATA DATASETS ==////
	private List<NavigationDataSet> navigationDataSet = new ArrayList<>();

	/**
	 * Returns the live list, not a copy, and startDocument replaces it at the start of each parse.
	 */
	public List<NavigationDataSet> getParsedData() {
		return this.navigationDataSet;
	}

	// ===========================================================
	// Methods
	// ===========================================================
	@Override
	public void startDocument() throws SAXException {
		// Only the result list is reset here, while currentDataSet and outerDataSets keep whatever
		// an earlier parse left in them.
		this.navigationDataSet = new ArrayList<>();
	}

	@Override
	public void endDocument() throws SAXException {
		// Nothing to do
	}

	/** Gets be called on opening tags like: <tag> */
	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {

		// Folder is matched ignoring case, but Placemark, name, description and styleUrl need
		// exact case.
		if (localName.equalsIgnoreCase("folder")) {
			this.outerDataSets.add(this.currentDataSet);
			this.currentDataSet = new NavigationDataSet();

		} else if (localName.equals("Placemark")) {
			// Create a new Placemark object when the current element is a
			// Placemark.
			this.in_placemarktag = true;
			
			if (this.currentDataSet == null) {
				// Create a new feature
				this.currentDataSet = new NavigationDataSet();
			}
			// Each Placemark start replaces the current placemark, so anything not yet stored by
			// the Placemark close is lost.
			this.currentDataSet.setCurrentPlacemark(new Placemark());

		} else if (localName.equals("name")) {
			this.in_nametag = true;
		} else if (localName.equals("description")) {
			this.in_descriptiontag = true;
		} else if (localName.equals("styleUrl")) {
			this.in_styletag = true;
		} else if (localName.equalsIgnoreCase("coordinates")) {
			// A fresh buffer keeps text from earlier coordinates or values out of this element.
			this.buffer = new StringBuilder();
			this.in_coordinatestag = true;
		} else if (localName.equalsIgnoreCase("data")) {
			// Read the name of the ExtendedData
			String name = atts.getValue("name");
			// A blank or missing name keeps the earlier attribute name, so the next value is
			// stored under that older key.
			if (name != null && name.trim().length() > 0) {
				this.currentAttribute = name.trim();
			}
		} else if ( localName.equalsIgnoreCase("value")) {
			this.in_valuetag = true;
			this.buffer = new StringBuilder();
		}

		// Else ignored as the content is not important.
	}

	/** Gets be called on closing tags like: </tag> */
	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {

		if (localName.equals("kml")) {
			if (this.currentDataSet != null) {
				this.navigationDataSet.add(this.currentDataSet);
			}
		} else if (localName.equalsIgnoreCase("folder")) {
			// Inner folders close first, so they are added before their parents, and empty folders
			// are added too.
			navigationDataSet.add(this.currentDataSet);
			this.currentDataSet = this.outerDataSets.remove(this.outerDataSets.size() - 1);
		} else if (localName.equals("Placemark")) {
			// Closing Placemark tag. Set the class parameter value to false.
			this.in_placemarktag = false;
			// The exact title "Route" makes the placemark the set's route instead of adding it to
			// the regular placemarks.
			if ("Route".equals(this.currentDataSet.getCurrentPlacemark().getTitle())) {
				this.currentDataSet.setRoutePlacemark(this.currentDataSet.getCurrentPlacemark());
			}
			else {
				this.currentDataSet.addCurrentPlacemark();
			}
			
			this.currentDataSet.getCurrentPlacemark().createPoints();

		} else if (localName.equals("name")) {
			this.in_nametag = false;
		} else if (localName.equals("description")) {
			this.in_descriptiontag = false;
		} else if (localName.equals("LineString")) {
			// Passes the coordinates text kept at the coordinates close, then clears it so a later
			// geometry cannot reuse it.
			this.currentDataSet.getCurrentPlacemark().addLineString(this.currentLineString);
			this.currentLineString = null;
		}  else if (localName.equals("LinearRing")) {
			this.currentDataSet.getCurrentPlacemark().addLinearRing(this.currentLineString);
			this.currentLineString = null;
		} else if (localName.equals("styleUrl")) {
			this.in_styletag = false;
		} else if (localName.equals("point")) {
			// Points are not handled
		} else if (localName.equalsIgnoreCase("coordinates")) {
			this.in_coordinatestag = false;
			// The trimmed text is held until the enclosing LineString or LinearRing closes.
			this.currentLineString = this.buffer.toString().trim();
		} else if (localName.equalsIgnoreCase("value")) {
			this.in_valuetag = false;
			// A value is dropped when there is no current placemark or no Data name has been seen.
			if (this.currentDataSet.getCurrentPlacemark() != null && this.currentAttribute != null) {
				String value = this.buffer.toString().trim();
				this.currentDataSet.getCurrentPlacemark().addExtendedData(this.currentAttribute, value);
				this.buffer = new StringBuilder();
			}
		}
	}

	/** Gets be called on the following structure: <tag>characters</tag> */
	@Override
	public void characters(char ch[], int start, int length) {
		// SAX may deliver a name in several chunks, and each chunk goes to setTitle on its own.
		if (this.in_nametag && this.in_placemarktag) {
			if (this.currentDataSet.getCurrentPlacemark() == null) {
				this.currentDataSet.setCurrentPlacemark(new Placemark());
			}
			this.currentDataSet.getCurrentPlacemark().setTitle(new String(ch, start, length));
		} else if (this.in_descriptiontag && this.currentDataSet != null) {
			if (this.currentDataSet.getCurrentPlacemark() == null) {
				this.currentDataSet.setCurrentPlacemark(new Placemark());
			}
		} else if (this.in_styletag && this.in_placemarktag) {
			if (this.currentDataSet.getCurrentPlacemark() == null) {
				this.currentDataSet.setCurrentPlacemark(new Placemark());
			}
			String styleString = new String(ch, start, length);
			// A style reference "#red" becomes "red".
			if (styleString.startsWith("#")) {
				styleString = styleString.substring(1);
			}
			this.currentDataSet.getCurrentPlacemark().setStyleUrl(styleString.trim());
		} else if (this.in_placemarktag) {
			if (this.currentDataSet.getCurrentPlacemark() == null) {
				this.currentDataSet.setCurrentPlacemark(new Placemark());
			}
		}
		
		// This runs apart from the branches above, so coordinates and value text build up in the
		// buffer across chunks.
		if (this.in_coordinatestag) {
			this.buffer.append(ch, start, length);
		} else if (this.in_valuetag) {
			this.buffer.append(ch, start, length);
		}
	}

	// ===========================================================
	// Fields
	// ===========================================================
	private boolean in_placemarktag = false;
	private boolean in_styletag = false;
	private boolean in_nametag = false;
	private boolean in_descriptiontag = false;
	private boolean in_coordinatestag = false;
	private boolean in_valuetag = false;

	/**
	 * Shared by coordinates and value elements, and null until one of them opens.
	 */
	private StringBuilder buffer;
	/**
	 * Taken from the latest Data element with a non-blank name, and never cleared.
	 */
	private String currentAttribute;
	private String currentLineString;

}
