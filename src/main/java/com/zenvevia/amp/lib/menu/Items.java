/*
 * Plain holder for a menu entry's type, data and navigation URL.
 */
package com.zenvevia.amp.lib.menu;

class Items {
	public String data;
	public String navigationUrl;
	public String type;

	public String toString() {
		return "[type=" + type + " data=" + data + " navigationUrl=" + navigationUrl + "]";
	}
}
