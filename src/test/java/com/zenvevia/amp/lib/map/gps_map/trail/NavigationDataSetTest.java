package com.zenvevia.amp.lib.map.gps_map.trail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NavigationDataSetTest {

	private static final String KML = "<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document><Folder>"
			+ "<Placemark><name>Loop</name><styleUrl>styles.kml#trailLine</styleUrl>"
			+ "<ExtendedData><Data name=\"featureId\"><value>f-7</value></Data></ExtendedData>"
			+ "<LineString><coordinates>-80.1,25.5,0 -80.2,25.6,0</coordinates></LineString></Placemark>"
			+ "<Placemark><name>Lot</name><Polygon><outerBoundaryIs><LinearRing>"
			+ "<coordinates>-80,25 -80,26 -79,26 -80,25</coordinates></LinearRing></outerBoundaryIs></Polygon></Placemark>"
			+ "<Placemark><name>Route</name><LineString><coordinates>1,2</coordinates></LineString></Placemark>"
			+ "</Folder></Document></kml>";

	private static final String STYLES = "<kml><Document><Style id=\"trailLine\"><LineStyle><color>ff0000ff</color>"
			+ "<width>4</width></LineStyle></Style></Document></kml>";

	/** Android's default SAX reader reports local names, as a namespace-aware one does on the JVM. */
	private static void parse(String xml, DefaultHandler handler) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XMLReader reader = factory.newSAXParser().getXMLReader();
		reader.setContentHandler(handler);
		reader.parse(new InputSource(new StringReader(xml)));
	}

	/** A folder's placemarks become trails keyed by featureId, drawn at the z-index with the style named by their styleUrl. */
	@Test
	public void createsTrailsFromTheKmlPlacemarks() throws Exception {
		NavigationSaxHandler kml = new NavigationSaxHandler();
		parse(KML, kml);
		NavigationStyleSaxHandler styles = new NavigationStyleSaxHandler();
		parse(STYLES, styles);
		Map<String, NavigationStyle> styleMap = styles.getParsedData();

		assertEquals(1, kml.getParsedData().size());
		NavigationDataSet set = kml.getParsedData().get(0);
		assertEquals("Route", set.getRoutePlacemark().getTitle());
		List<Trail> trails = set.createTrails(900, styleMap);
		assertEquals(2, trails.size());

		Trail loop = trails.get(0);
		assertEquals("Loop", loop.getName());
		assertEquals("f-7", loop.getFeatureId());
		assertEquals(900, loop.getzIndex());
		assertEquals("ff0000ff", loop.getStyle().getLineStyle().getColor());
		assertEquals(4f, loop.getStyle().getLineStyle().getWidth(), 0);
		assertFalse(loop.isPolygon());
		assertEquals(25.5, loop.getFirstPoint().latitude, 0);
		assertEquals(-80.1, loop.getFirstPoint().longitude, 0);
		assertEquals(2, loop.getPaths().get(0).size());

		Trail lot = trails.get(1);
		assertTrue(lot.isPolygon());
		assertNull(lot.getFeatureId());
		assertNull(lot.getStyle());
		assertEquals(4, lot.getPaths().get(0).size());
	}

	/** A folder inside a folder keeps the outer folder's placemarks in a data set of their own. */
	@Test
	public void keepsTheOuterFolderAroundAnInnerFolder() throws Exception {
		NavigationSaxHandler kml = new NavigationSaxHandler();
		parse("<kml><Document><Folder><Placemark><name>Outer</name></Placemark>"
				+ "<Folder><Placemark><name>Inner</name></Placemark></Folder></Folder></Document></kml>", kml);

		List<NavigationDataSet> sets = kml.getParsedData();
		assertEquals(2, sets.size());
		assertEquals("Inner", sets.get(0).getPlacemarks().get(0).getTitle());
		assertEquals("Outer", sets.get(1).getPlacemarks().get(0).getTitle());
	}
}
