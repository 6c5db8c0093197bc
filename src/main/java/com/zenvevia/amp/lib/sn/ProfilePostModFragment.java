/*
 * Subtype of ProfilePostFragment with no added members, hosted by ProfilePostModActivity.
 */
package com.zenvevia.amp.lib.sn;

public class ProfilePostModFragment extends ProfilePostFragment {

}
