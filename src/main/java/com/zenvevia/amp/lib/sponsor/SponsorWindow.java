/*
 * A PopupWindow subclass that adds no members of its own.
 */
package com.zenvevia.amp.lib.sponsor;

import android.widget.PopupWindow;

public class SponsorWindow extends PopupWindow{

}
