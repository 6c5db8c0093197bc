package com.zenvevia.amp.lib.map.gps_map.tile;

public class TileManager {
	private static final String TAG = "TileManager";
	/**
	 * oShift is half the spherical-Mercator world width in meters. initialRes is the meters per
	 * pixel at zoom 0 with 256-pixel tiles.
	 */
	private static final double oShift = 20037508.342789244;
	private static final double initialRes = 156543.03392804097;

	public TileManager(){}

	public static int numVisibleTiles(int mapWidth, int mapHeight, int tileSize)
	{
		// Per axis, +1 covers a partly shown tile at each offset and +2 adds one tile on each
		// side. A 480-pixel width with 128-pixel tiles gives ceil(3.75)+3 = 7.
		return (int) (Math.ceil((double)mapWidth / tileSize) + 1 + 2) * (int) (Math.ceil((double)mapHeight / tileSize) + 1 + 2);
	}

	public static int tileYForLatitude(double aLatitude, int zoomLevel, boolean inverseY)
	{
		/* convert latitude to mercator */
		// convert to meters from equator
		double my = Math.log(Math.tan((90d + aLatitude) * Math.PI / 360d)) / (Math.PI / 180d);
		// convert to pixels from center of map
		my = oShift * my / 180d;

		/* convert from pixels to tile numbers */
		// pixels/tile size
		double res = initialRes / Math.pow(2, zoomLevel);
		// pixels from top of map tile
		int ty = (int) (Math.ceil((oShift + my) / res / 256d) - 1);
		if(inverseY) 
		{
			// Flips the numbering so it counts from the north edge: 2^z − 1 − ty. At zoom 2, tile
			// 0 becomes 3.
			ty = (int)Math.abs((ty + 1) - Math.pow(2, zoomLevel));
		}
		return ty;
	}

	public static int tileXForLongitude(final double aLongitude, int zoomLevel)
	{
		// Longitude values have no tricks
		double mx = (aLongitude * oShift) / 180d;

		/* convert from pixels to tile numbers */
		// pixels/tile size
		double res = initialRes / Math.pow(2, zoomLevel);
		// pixels from left of map tile
		int tx = (int) (Math.ceil((oShift + mx) / res / 256d) - 1);

		return tx;
	}

	/**
	 * 
	 * @param ty - the tile y index
	 * @param zoomLevel
	 * @param inverseY - depending on the type of tiles you need, you might have to inverse the Y axis
	 * @return latitude end
	 */
	public static double tileLatEnd(int ty, int zoomLevel, boolean inverseY)
	{
		if(inverseY)
		{
			ty = (int)Math.abs((ty + 1) - Math.pow(2, zoomLevel));
		}
		// pixels/tile size
		double res = initialRes / Math.pow(2, zoomLevel);
		// This uses ty, the southern edge in south-origin numbering. tileLatStart uses ty+1, the
		// northern edge, which startPointForTile treats as the top-left.
		double maxy = ((ty * 256) * res) - oShift;
		double lat = maxy / oShift * 180;


		/* return latitude from mercator dimensions*/
		lat = 180d / Math.PI
		* (2d * Math.atan(Math.exp(lat * Math.PI / 180)) - Math.PI / 2d);
		return lat;
	}

	public static double tileLonEnd(int tx, int zoomLevel)
	{
		// pixels/tile size
		double res = initialRes / Math.pow(2, zoomLevel);

		/* convert tile numbers to pixels */
		// pixels from left of map
		double maxx = ((tx + 1) * 256) * res - oShift;

		/* return longitude from mercator dimensions*/
		double lon = maxx / oShift * 180;
		return lon;
	}
	public static double tileLatStart(int ty, int zoomLevel, boolean inverseY)
	{
		if(inverseY)
		{
			ty = (int)Math.abs((ty + 1) - Math.pow(2, zoomLevel));
		}
		// pixels/tile size
		double res = initialRes / Math.pow(2, zoomLevel);
		double maxy = (((ty + 1) * 256) * res) - oShift;
		double lat = maxy / oShift * 180;


		/* return latitude from mercator dimensions*/
		lat = 180d / Math.PI
		* (2d * Math.atan(Math.exp(lat * Math.PI / 180)) - Math.PI / 2d);
		return lat;
	}

	public static double tileLonStart(int tx, int zoomLevel)
	{
		// pixels/tile size
		double res = initialRes / Math.pow(2, zoomLevel);

		/* convert tile numbers to pixels */
		// pixels from left of map
		double minx = ((tx) * 256) * res - oShift;

		/* return longitude from mercator dimensions*/
		double lon = minx / oShift * 180;
		return lon;
	}
}
