package com.zenvevia.amp.lib.sn.twitter;

/**
 * The tab of a Twitter item whose "twittertype" is "hashtag" (named after its TwitterHashTagActivity).
 */
public class TwitterHashTagFragment extends TwitterFragment {

}
