package com.zenvevia.amp.lib.sn.twitter;

/**
 * Same screen as TwitterActivity; it adds nothing of its own.
 */
public class TwitterHashTagActivity extends TwitterActivity {

}
