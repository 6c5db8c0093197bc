/*
 * Holds fixed screen-layout tables for parking ids, shows a tapped lot's name and capacity in an
 * info panel, and fetches live lot status from the data service. The static block fills three
 * id-keyed ParkingDetails maps and three lists of ParkingButtonInfo rectangles once, when the
 * class loads. showParkingInfo writes HTML text into the panel and attaches a click listener that
 * records the choice and opens the item's screen through the static navManager, passing the
 * capacity string as an extra. getParkingUpdate builds and caches the service URL, reads the
 * response with Gson in two passes and turns the lot list into ParkingLot objects keyed by item
 * id.
 */
package com.zenvevia.amp.lib.map.gps_map.parking;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvevia.amp.lib.AppDomain;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.NavigationManager;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.connect.ConnectionModeService;
import com.zenvevia.amp.lib.di.HasApplicationComponent;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.map.AmpLocation;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.apache.http.conn.ConnectTimeoutException;

public class ParkingService {

    /**
     * Read-only map of ParkingDetails, each keyed by the same id the entry carries, filled in the
     * static block.
     */
    public final static Map<Integer, ParkingDetails> ON_SITE_INFO;

    /**
     * Position values and a color for one parking id; percentFull is not set by the constructor
     * and reads 0 until setPercentFull is called.
     */
    public static class ParkingDetails {
        private int percentFull;
        private int parkingId;
        private int parkingColor;
        private int parkingXVal;
        private int parkingYVal;

        public ParkingDetails(int parkingId, int parkingColor, int parkingXVal, int parkingYVal) {
            this.parkingId = parkingId;
            this.parkingColor = parkingColor;
            this.parkingXVal = parkingXVal;
            this.parkingYVal = parkingYVal;
        }

        public int getParkingId() {
            return parkingId;
        }

        public void setParkingId(int parkingId) {
            this.parkingId = parkingId;
        }

        public int getParkingColor() {
            return parkingColor;
        }

        public void setParkingColor(int parkingColor) {
            this.parkingColor = parkingColor;
        }

        public int getParkingXVal() {
            return parkingXVal;
        }

        public void setParkingXVal(int parkingXVal) {
            this.parkingXVal = parkingXVal;
        }

        public int getParkingYVal() {
            return parkingYVal;
        }

        public void setParkingYVal(int parkingYVal) {
            this.parkingYVal = parkingYVal;
        }

        public void setPercentFull(int percentFull) {
            this.percentFull = percentFull;
        }

        public int getPercentFull() {
            return this.percentFull;
        }
    }

    /**
     * A rectangle given by its top-left corner plus width and height, tagged with an item id; the
     * button lists hold each id more than once, so a search by id can match several entries.
     */
    public static class ParkingButtonInfo
    {
       int itemId;
       int topLeftX;
       int topLeftY;
       int width;
       int height;

        public ParkingButtonInfo(int itemId, int topLeftX, int topLeftY, int width, int height) {
            this.itemId = itemId;
            this.topLeftX = topLeftX;
            this.topLeftY = topLeftY;
            this.width = width;
            this.height = height;
        }

        public int getItemId() {
            return itemId;
        }

        public void setItemId(int itemId) {
            this.itemId = itemId;
        }

        public int getTopLeftX() {
            return topLeftX;
        }

        public void setTopLeftX(int topLeftX) {
            this.topLeftX = topLeftX;
        }

        public int getTopLeftY() {
            return topLeftY;
        }

        public void setTopLeftY(int topLeftY) {
            this.topLeftY = topLeftY;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    @Inject
    HostProvider hostProvider;

    /**
     * Static, so every injection overwrites one shared value; the click listener created in
     * showParkingInfo reads it, so some ParkingService must have been injected before a listener
     * fires.
     */
    @Inject
    static NavigationManager navManager;

    /**
     * Shared cache that is filled on the first getParkingUrl call and never rebuilt afterwards.
     */
    public static String parkingUrl;
    public static final String TAG = "ParkingService";
    /**
     * showParkingInfo compares lot.getType() against these strings, ignoring case.
     */
    public static final String BOOL_TYPE = "boolean";
    public static final String NO_TYPE = "none";
    public static final String PERCENT_TYPE = "percentage";

    public final static Map<Integer, ParkingDetails> ON_SITE_INFO_WITHOUT_GREEN;
    public final static Map<Integer, ParkingDetails> EXPRESS_INFO;
    public final static ArrayList<ParkingButtonInfo> ONSITE_BUTTON_INFO;
    public final static ArrayList<ParkingButtonInfo> ONSITE_BUTTON_INFO_WITHOUT_GREEN;
    public final static ArrayList<ParkingButtonInfo> EXPRESS_BUTTON_INFO;

    static {
        // Each map is built in a local HashMap and exposed only through an unmodifiable wrapper,
        // so no other code holds a writable reference to it.
        Map<Integer, ParkingDetails> orderInfo = new HashMap<Integer, ParkingDetails>();
        orderInfo.put(27311, new ParkingDetails(27311, Color.parseColor("#FF000000"), 50, 110));
        orderInfo.put(27647, new ParkingDetails(27647, Color.parseColor("#FF000000"), 50, 190));
        orderInfo.put(27312, new ParkingDetails(27312, Color.parseColor("#FF000000"), 50, 270));
        orderInfo.put(28123, new ParkingDetails(28123, Color.parseColor("#FF000000"), 50, 350));
        orderInfo.put(27309, new ParkingDetails(27309, Color.parseColor("#FF000000"), 50, 430));
        orderInfo.put(34470, new ParkingDetails(34470, Color.parseColor("#FF000000"), 50, 510));

        ON_SITE_INFO = Collections.unmodifiableMap(orderInfo);

        Map<Integer, ParkingDetails> onsiteWithoutReserve = new HashMap<Integer, ParkingDetails>();
        onsiteWithoutReserve.put(27311, new ParkingDetails(27311, Color.parseColor("#FF000000"), 40, 200));
        onsiteWithoutReserve.put(27647, new ParkingDetails(27647, Color.parseColor("#FF000000"), 40, 250));
        onsiteWithoutReserve.put(27312, new ParkingDetails(27312, Color.parseColor("#FF000000"), 40, 280));

        ON_SITE_INFO_WITHOUT_GREEN = Collections.unmodifiableMap(onsiteWithoutReserve);

        Map<Integer, ParkingDetails> exInf = new HashMap<Integer, ParkingDetails>();
        exInf.put(27317, new ParkingDetails(27317, Color.parseColor("#FF000000"), 210, 150));
        exInf.put(27647, new ParkingDetails(27647, Color.parseColor("#FF000000"), 290, 186));
        exInf.put(27316, new ParkingDetails(27316, Color.parseColor("#FF000000"), 275, 222));
        exInf.put(27318, new ParkingDetails(27318, Color.parseColor("#FF000000"), 300, 258));
        exInf.put(27319, new ParkingDetails(27319, Color.parseColor("#FF000000"), 250, 294));

        EXPRESS_INFO = Collections.unmodifiableMap(exInf);

        // The first six entries form a left column at x=20, each 140 by 70, with y stepping by
        // about 80; the next six repeat the same ids at scattered positions on the right side.
        ArrayList<ParkingButtonInfo> onsiteInf = new ArrayList<ParkingButtonInfo>();
        //Left side on site button info
        onsiteInf.add(new ParkingButtonInfo(27311, 20, 57, 140, 70));
        onsiteInf.add(new ParkingButtonInfo(27647, 20, 135, 140, 70));
        onsiteInf.add(new ParkingButtonInfo(27312, 20, 217, 140, 70));
        onsiteInf.add(new ParkingButtonInfo(28123, 20, 297, 140, 70));
        onsiteInf.add(new ParkingButtonInfo(27309, 20, 380, 140, 70));
        onsiteInf.add(new ParkingButtonInfo(34470, 20, 459, 140, 70));

        //right side onsite button info
        onsiteInf.add(new ParkingButtonInfo(28123, 351, 625, 110, 115));
        onsiteInf.add(new ParkingButtonInfo(27647, 540, 125, 180, 165));
        onsiteInf.add(new ParkingButtonInfo(27311, 200, 463, 165, 158));
        onsiteInf.add(new ParkingButtonInfo(27312, 460, 875, 300, 225));
        onsiteInf.add(new ParkingButtonInfo(27309, 465, 690, 191, 182));
        onsiteInf.add(new ParkingButtonInfo(34470, 459, 450, 120, 135));

        ONSITE_BUTTON_INFO = onsiteInf;

        // Same layout as above: a left group followed by a right group that repeats the same ids.
        ArrayList<ParkingButtonInfo> onsiteWithoutReservInf = new ArrayList<ParkingButtonInfo>();

        //On site left without reservation
        onsiteWithoutReservInf.add(new ParkingButtonInfo(27311, 30, 175, 170, 95));
        onsiteWithoutReservInf.add(new ParkingButtonInfo(27647, 30, 297, 170, 95));
        onsiteWithoutReservInf.add(new ParkingButtonInfo(27312, 30, 365, 170, 95));

        //On site right without reservation
        onsiteWithoutReservInf.add(new ParkingButtonInfo(27647, 540, 125, 180, 165));
        onsiteWithoutReservInf.add(new ParkingButtonInfo(27311, 200, 463, 165, 158));
        onsiteWithoutReservInf.add(new ParkingButtonInfo(27312, 460, 875, 300, 225));

        ONSITE_BUTTON_INFO_WITHOUT_GREEN = onsiteWithoutReservInf;

        // Same layout again: five left-side rectangles of 110 by 34, then the same five ids as 30
        // by 30 rectangles on the right side.
        ArrayList<ParkingButtonInfo> exInfo = new ArrayList<ParkingButtonInfo>();

        //Left side express info
        exInfo.add(new ParkingButtonInfo(27317, 270, 122, 110, 34));
        exInfo.add(new ParkingButtonInfo(27647, 350, 158, 110, 34));
        exInfo.add(new ParkingButtonInfo(27316, 340, 194, 110, 34));
        exInfo.add(new ParkingButtonInfo(27318, 360, 230, 110, 34));
        exInfo.add(new ParkingButtonInfo(27319, 315, 266, 110, 34));

        //Right side express
        exInfo.add(new ParkingButtonInfo(27317, 258, 488, 30, 30));
        exInfo.add(new ParkingButtonInfo(27647, 322, 588, 30, 30));
        exInfo.add(new ParkingButtonInfo(27316, 274, 618, 30, 30));
        exInfo.add(new ParkingButtonInfo(27318, 266, 648, 30, 30));
        exInfo.add(new ParkingButtonInfo(27319, 318, 674, 30, 30));

        EXPRESS_BUTTON_INFO = exInfo;


    }


    @Inject
    public ParkingService() {
        ((HasApplicationComponent) LibraryApplication.context).getComponent().inject(this);

    }

    /**
     * A percentFull of -1 marks a lot as closed, for both boolean and percentage lots.
     */
    public static boolean isDisabled(ParkingLot lot) {
        return lot.getPercentFull() == -1;
    }

    /**
     * Writes the bold location name plus a capacity line into parkingName and sets a click
     * handler. For a percentage lot at 75, the text is the name, a line break and "75% Full", and
     * the extra passed is "75"; a closed lot shows and passes "Closed". A boolean lot shows and
     * passes "Open" or "Closed". Any other type, a null type or a null lot passes no extra, and a
     * null lot also leaves the text untouched.
     */
    public static void showParkingInfo(final LinearLayout parkingInfo, TextView parkingName, ParkingLot lot, final AmpLocation parkingLoc, final Fragment fragment) {
        // Declared final and assigned exactly once on every branch, so the anonymous listener can
        // capture it.
        final String parkingCapacityStr;
        if (lot != null) {
            Log.d(TAG, "touched lot name:" + parkingLoc.getName());
            StringBuilder curName = new StringBuilder();
            curName.append("<b>").append(parkingLoc.getName()).append("</b>");

            String capText = null;

            if (lot.getType() != null) {
                if (lot.getType().equalsIgnoreCase(BOOL_TYPE)) {
                    String open = "Open";
                    if (ParkingService.isDisabled(lot))
                        open = "Closed";

                    parkingCapacityStr = open;

                    capText = "<br/>" + open;
                    curName.append(capText);

                } else if (lot.getType().equalsIgnoreCase(PERCENT_TYPE)) {
                    String percentStr = "" + lot.getPercentFull() + "% Full";

                    if (ParkingService.isDisabled(lot)) {
                        percentStr = "Closed";
                        parkingCapacityStr= percentStr;
                    } else {
                        parkingCapacityStr = "" + lot.getPercentFull();
                    }

                    capText = "<br/>" + percentStr;
                    curName.append(capText);

                } else {
                    parkingCapacityStr = null;
                }

            } else {
                parkingCapacityStr = null;

            }
            parkingName.setText(Html.fromHtml(curName.toString()));
            parkingName.setGravity(Gravity.CENTER);
            parkingName.setTextSize(14f);

        } else {
            parkingCapacityStr = null;
        }
        // The panel is made visible and the listener is set even when lot is null.
        parkingInfo.setVisibility(View.VISIBLE);
        parkingName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int itemId = parkingLoc.getItemId();
                Log.d(TAG, "Item id is " + itemId);
                // An item id of 0 is treated as having no target, so the tap does nothing.
                if (itemId != 0) {
                    Log.d(TAG, "Logging touch of " + parkingLoc.getName() + " to Flurry.");
                    AnalyticsManager.selectParkingLot(parkingLoc.getName());
                    Intent intent = navManager.getIntentForItemId(itemId);

                    if (parkingCapacityStr != null) {
                        Log.d(TAG, "setting capacity String:" + parkingCapacityStr);
                        // Under this key the extra holds either a bare number or "Open"/"Closed",
                        // depending on the lot type.
                        intent.putExtra("parkingPercentFull", parkingCapacityStr);
                    }
                    else {
                        Log.d(TAG,"No capacity string");
                    }
                    fragment.startActivity(intent);
                }
            }
        });


    }


    /**
     * The URL is the data service URL followed by "Content.svc/app/", the app domain id and
     * "/appdomainsetting/parkinginfo". Because parkingUrl is static, a later change of host or
     * domain is not picked up.
     */
    public String getParkingUrl() {
        if (parkingUrl == null) {
            String base = hostProvider.getDataServiceUrl();
            base += "Content.svc/app/";
            base += AppDomain.getAppDomainID();
            String url = base + "/appdomainsetting/parkinginfo";
            parkingUrl = url;
        }
        Log.d(TAG, "Parking service is " + parkingUrl);
        return parkingUrl;
    }

    /**
     * Returns an empty map when the connection times out or the top-level response parses to null,
     * and a map of lots keyed by item id on success. It returns null when the app is not in
     * connected mode or when the lot info parses to null, so callers must handle both an empty map
     * and null.
     */
    public HashMap<Integer, ParkingLot> getParkingUpdate() {
        if (ConnectionModeService.isConnectedMode()) {
            String url = getParkingUrl();
            HttpAmpService http = new HttpAmpService(url);
            JsonReader reader = null;
            try {
                reader = http.getReader();
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
                //error retrieving lots
                Log.d(TAG, "error retrieving lots");
                return new HashMap<Integer, ParkingLot>();
            }
            GsonBuilder gsonb = new GsonBuilder();
            Gson gson = gsonb.create();

            // The response is parsed twice: first into ParkingObjectTO, then its lot info is
            // passed back to Gson and parsed as ParkingArrayTO.
            ParkingObjectTO parking = gson.fromJson(reader, ParkingObjectTO.class);
            if (parking == null) {
                //error retrieving lots
                Log.d(TAG, "error retrieving lots");
                return new HashMap<Integer, ParkingLot>();

            } else {
                ParkingArrayTO lotsTO = gson.fromJson(parking.getLotInfo(), ParkingArrayTO.class);
                if (lotsTO != null) {
                    return parseLots(lotsTO);
                } else {
                    //error retrieving lots
                    Log.d(TAG, "error retrieving lots");
                }
            }
        }
        return null;
    }

    /**
     * Lots that share an item id collapse to one entry, with the later one in the list winning.
     */
    public static HashMap<Integer, ParkingLot> parseLots(ParkingArrayTO lots) {
        HashMap<Integer, ParkingLot> parkingLots = new HashMap<Integer, ParkingLot>();
        for (ParkingLotTO lot : lots.getParkingLots()) {
            ParkingLot pLot = new ParkingLot(lot);
            parkingLots.put(pLot.getItemId(), pLot);
        }
        return parkingLots;
    }

}
