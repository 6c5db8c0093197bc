/*
 * Fragment subtype of AbstractProfileFragment that declares no fields or methods.
 */
package com.zenvevia.amp.lib.sn;

public class PbnProfileFragment extends AbstractProfileFragment {

	
}
