/*
 * Converts comma-separated color strings such as "255,128,0" or "255,128,0,0.5" into Android color
 * ints or "#"-prefixed hex strings. The alpha part is a fraction that is multiplied by 255 and
 * truncated. The int form turns a null input or one with fewer than three parts into opaque black.
 */
package com.zenvevia.amp.lib.color;

import android.graphics.Color;
import android.util.Log;

public class ColorService {
	private static final String TAG = "ColorService";

	public static int getColorInt(String rgba) {

		return getColorInt(rgba, null);
	}
	
	
	public static int getColorInt(String rgb, String alphaString) {
		
		// Default result is opaque black, returned for null input or fewer than three parts.
		int ret = 0xFF000000;
		
		if (rgb != null) {
			String[] rgbArray = rgb.trim().split(",");
			
			if (rgbArray.length >= 3) {

				int red = 0, green = 0, blue = 0;

				// An empty component stays 0, so "255,,0" gives red 255, green 0, blue 0; a
				// non-numeric one makes parseInt throw NumberFormatException.
				if ((rgbArray[0] != null) && (rgbArray[0].length() > 0))
				{
					red = Integer.parseInt(rgbArray[0]);
		        }

				if ((rgbArray[1] != null) && (rgbArray[1].length() > 0))
				{
					green = Integer.parseInt(rgbArray[1]);
		        }

				if ((rgbArray[2] != null) && (rgbArray[2].length() > 0))
				{
					blue = Integer.parseInt(rgbArray[2]);
		        }
				
				// An explicit alphaString overrides a fourth component in rgb.
				if ((alphaString == null) && (rgbArray.length >= 4)) {

					alphaString = rgbArray[3];
				}

				int alpha = 255;
			
				if (alphaString != null) {
					float alphaFloat = Float.parseFloat(alphaString);

					// Example: "0.5" gives (int)(127.5) = 127, so "255,0,0,0.5" becomes
					// 0x7FFF0000.
					alpha = (int)(255.0f * alphaFloat);
				}
	
				ret = Color.argb(alpha, red, green, blue);
			}
			else	{
				Log.e(TAG, "Invalid colors");
			}
		}
		
		return ret;
	}
	

	// ignoreAlpha drops the alpha even when rgba contains one
	public static String getColorHex(String rgba, boolean ignoreAlpha) {
		String hex;

		if (rgba != null) {
			String[] rgbArray = rgba.split(",");
		
			// Unlike getColorInt, this expects at least three parts and does not trim; fewer parts
			// throw ArrayIndexOutOfBoundsException.
			int red = Integer.parseInt(rgbArray[0]);
			int green = Integer.parseInt(rgbArray[1]);
			int blue = Integer.parseInt(rgbArray[2]);
		
			int alpha = 0;
			boolean showAlpha = false;
		
			if (rgbArray.length == 4) {
				float alphaFloat = Float.parseFloat(rgbArray[3]);
				alpha = (int)(255.0f * alphaFloat);
			
				showAlpha = true;
			}
			if (ignoreAlpha) {
				showAlpha = false;
			}
		
			if (showAlpha) {
			    int Rhex = Integer.valueOf(String.valueOf(red),16);
			    int Ghex = Integer.valueOf(String.valueOf(green),16);
			    int Bhex = Integer.valueOf(String.valueOf(blue),16);
			    int Ahex = Integer.valueOf(String.valueOf(alpha),16);
		    
				String Hex_r = Integer.toHexString(Rhex);
				String Hex_g = Integer.toHexString(Ghex);
				String Hex_b = Integer.toHexString(Bhex);
				String Hex_a = Integer.toHexString(Ahex);
		    
				String hexa = "0x" + Hex_a + Hex_r + Hex_g + Hex_b;
			
				int color = Color.argb(alpha, red, green, blue);
				// With alpha kept, the masked value prints all eight digits: "255,0,0,0.5" gives
				// "#7FFF0000".
				hex = String.format("#%06X", 0xFFFFFFFF & color);		
			}
			else {
				int color = Color.rgb(red, green, blue);			
				// Without alpha only the low 24 bits are printed: "255,128,0" gives "#FF8000".
				hex = String.format("#%06X", 0xFFFFFF & color);
			}
					
			Log.d("ColorService-getColorHex():", "hex=" + hex);
		}
		else {		
			// The null case returns "000000" with no "#" prefix, unlike the other results.
			hex = "000000";	
		}
		
		return hex;
	}
	
	
	public static String getColorHex(int colorInt) {
		String hex;
		
		// Alpha is dropped: 0x80FF8000 gives "#FF8000".
		hex = String.format("#%06X", 0xFFFFFF & colorInt);		
		
		return hex;
	}

}
