package com.zenvevia.amp.lib.sn.twitter;

/**
 * The Twitter item whose "twittertype" is "hashtag": its TwitterFragment lists the hashtag's tweets.
 */
public class TwitterHashTagActivity extends TwitterActivity {

}
