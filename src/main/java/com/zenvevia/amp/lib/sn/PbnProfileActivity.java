/*
 * Profile activity subtype that takes all its behavior from AbstractProfileActivity unchanged.
 */
package com.zenvevia.amp.lib.sn;

public class PbnProfileActivity extends AbstractProfileActivity {

}
