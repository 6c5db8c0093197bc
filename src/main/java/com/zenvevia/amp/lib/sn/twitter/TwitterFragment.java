package com.zenvevia.amp.lib.sn.twitter;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.base.AmpListFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists tweets for the "Content" argument. It searches the hashtag when the root item's
 * "twittertype" is "hashtag", and reads the user timeline otherwise.
 */
public class TwitterFragment extends AmpListFragment implements TweetHandler {
	private static final String TAG = "TwitterFragment";
	private List<String> tweets = new ArrayList<String>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		new LoadTweetsTask().execute();
	}

	public List<String> getTweets() {
		return tweets;
	}

	private class LoadTweetsTask extends AsyncTask<Void, Void, List<String>> {
		/**
		 * These initializers run when the task is created on the main thread, not inside
		 * doInBackground.
		 */
		private final String query = getArguments() == null ? null : getArguments().getString("Content");
		private final boolean hashtag = rootItem != null && "hashtag".equalsIgnoreCase(rootItem.getItemExtraProperty("twittertype"));

		@Override
		protected List<String> doInBackground(Void... voids) {
			// No query, or a failed read, both give an empty list rather than an error.
			if (query == null) {
				return new ArrayList<String>();
			}
			try {
				return TwitterHelper.sharedHelper(LibraryApplication.context).getTweets(query, hashtag);
			} catch (IOException e) {
				Log.e(TAG, "could not read the tweets of " + query, e);
				return new ArrayList<String>();
			}
		}

		@Override
		protected void onPostExecute(List<String> result) {
			tweets = result;
			// The fragment may have been detached during the load. In that case the tweets are
			// stored but not shown.
			if (getActivity() != null) {
				setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, tweets));
			}
		}
	}
}
