/*
 * Collects KML Style elements into a map from style id to NavigationStyle. startElement creates a
 * style on Style and an empty sub-style on LabelStyle, LineStyle or PolyStyle. For the leaf
 * elements color, scale, width and outline it starts a fresh text buffer. endElement parses that
 * buffer into the sub-style whose flag is set and stores the finished style when Style closes, so
 * sub-style elements must sit inside a Style.
 */
package com.zenvevia.amp.lib.map.gps_map.trail;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NavigationStyleSaxHandler extends DefaultHandler {

    /**
     * Log tag for the id debug output.
     */
    private static final String TAG = "NavigationStyleSaxHandler";

    // ===========================================================
    // Fields
    // ===========================================================
    private boolean in_styletag = false;
    private boolean in_labelstyletag = false;
    private boolean in_colortag = false;
    private boolean in_scaletag = false;
    private boolean in_linestyletag = false;
    private boolean in_widthtag = false;
    private boolean in_polystyletag = false;
    private boolean in_outlinestyletag = false;
    
    /**
     * Shared text buffer: characters appends all text to it, and only the start of a leaf element
     * resets it, so the value read at that element's end is its own text alone.
     */
    private StringBuffer buffer;
    
    private NavigationStyle currentStyle;

    //== PARSED DATA DATASETS ==////
    private Map<String,NavigationStyle> navStyleList = new HashMap<String,NavigationStyle>();

    /**
     * Live map; a later parse replaces it with a new map.
     */
    public Map<String,NavigationStyle> getParsedData() {
            return this.navStyleList;
    }

    // ===========================================================
    // Methods
    // ===========================================================
    @Override
    public void startDocument() throws SAXException {
            this.navStyleList = new HashMap<String,NavigationStyle>();
    }

    @Override
    public void endDocument() throws SAXException {
            // Nothing to do
    }

    /** Gets be called on opening tags like:
     * <tag>
     * Can provide attribute(s), when xml was like:
     * <tag attribute="attributeValue">*/
    @Override
    public void startElement(String namespaceURI, String localName,
                    String qName, Attributes atts) throws SAXException {
            
    		boolean readContent = false;
    		
            if (localName.equals("Style")) {
            	this.in_styletag = true;
            	this.currentStyle = new NavigationStyle();
            	String id = atts.getValue("id");
            	// Ids are trimmed so they match style references; a Style without an id is stored
            	// under a null key, which HashMap accepts.
            	this.currentStyle.setId(id != null ? id.trim() : null);
            	Log.d(TAG, "id value:" + atts.getValue("id"));
            } else if (localName.equals("LabelStyle")) {
            	this.in_labelstyletag = true;
            	this.currentStyle.setLabelStyle(new NavigationStyle.LabelStyle());
            } else if (localName.equals("LineStyle")) {
            	this.in_linestyletag = true;
            	this.currentStyle.setLineStyle(new NavigationStyle.LineStyle());
            } else if (localName.equals("PolyStyle")) {
            	this.in_polystyletag = true;
            	this.currentStyle.setPolyStyle(new NavigationStyle.PolyStyle());
            } else if (localName.equals("color")) {
            	readContent = true;
            	in_colortag = true;
            } else if (localName.equals("scale")) {
            	readContent = true;
            	in_scaletag = true;
            } else if (localName.equals("width")) {
            	readContent = true;
            	in_widthtag = true;
            } else if (localName.equals("outline")) {
            	readContent = true;
            	in_outlinestyletag = true;
            }
            
            // Only the four value elements reset the buffer; text from any other element collects
            // in it and is discarded at the next reset.
            if (readContent) {
            	this.buffer = new StringBuffer();
            }
    }

    /** Gets be called on closing tags like:
     * </tag> */
    @Override
    public void endElement(String namespaceURI, String localName, String qName)
                    throws SAXException {
		if (localName.equals("Style")) {
			// Styles that share an id overwrite each other, and the last one read wins.
			this.navStyleList.put(this.currentStyle.getId(), this.currentStyle);
			this.in_styletag = false;
		} else if (localName.equals("LabelStyle")) {
			in_labelstyletag = false;
		} else if (localName.equals("LineStyle")) {
			in_linestyletag = false;
		} else if (localName.equals("PolyStyle")) {
			in_polystyletag = false;
		} else if (localName.equals("color")) {
			// LabelStyle is checked first; a color with no open sub-style is ignored.
			if (in_labelstyletag) {
				this.currentStyle.getLabelStyle().setColor(this.buffer.toString().trim());
			} else if (in_linestyletag) {
				this.currentStyle.getLineStyle().setColor(this.buffer.toString().trim());
			} else if (in_polystyletag) {
				this.currentStyle.getPolyStyle().setColor(this.buffer.toString().trim());
			}
			in_colortag = false;
		} else if (localName.equals("scale")) {
			in_scaletag = false;
			if (in_labelstyletag) {
				// Scale is only kept for LabelStyle; Float.parseFloat throws NumberFormatException
				// on non-numeric text, which ends the parse.
				this.currentStyle.getLabelStyle().setScale(Float.parseFloat(this.buffer.toString().trim()));
			}
		} else if (localName.equals("width")) {
			in_widthtag = false;
			// Width is written to the LineStyle created by the enclosing LineStyle start.
			this.currentStyle.getLineStyle().setWidth(Float.parseFloat(this.buffer.toString().trim()));
		} else if (localName.equals("outline")) {
			in_outlinestyletag = false;
			// Boolean.parseBoolean gives true only for "true" in any letter case; for example, "1"
			// yields false.
			this.currentStyle.getPolyStyle().setOutline(Boolean.parseBoolean(this.buffer.toString().trim()));
		}
    }

    /** Gets be called on the following structure:
     * <tag>characters</tag> */
    @Override
    public void characters(char ch[], int start, int length) {
            // Guards text that arrives before any value element has created the buffer.
            if (this.buffer == null) {
            	this.buffer = new StringBuffer();
            }
            this.buffer.append(ch,start,length);
    }
}
