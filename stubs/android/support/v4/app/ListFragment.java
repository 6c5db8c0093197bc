// Stand-in for the support library's ListFragment: a framework android.app.ListFragment host keeps the list and hands the callbacks on (see Fragment).
package android.support.v4.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListFragment extends Fragment {
	@Override
	android.app.Fragment newHost() {
		return new Host(this);
	}

	private android.app.ListFragment list() {
		return (android.app.ListFragment) host;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return ((Host) host).superCreateView(inflater, container, savedInstanceState);
	}

	public void onListItemClick(ListView l, View v, int position, long id) {
	}

	public void setListAdapter(ListAdapter adapter) {
		list().setListAdapter(adapter);
	}

	public ListAdapter getListAdapter() {
		return list().getListAdapter();
	}

	public ListView getListView() {
		return list().getListView();
	}

	/** The framework list fragment that carries a support ListFragment. */
	public static class Host extends android.app.ListFragment implements Hosted {
		/**
		 * As in DialogFragment.Host, onLowMemory is not handed on, so the owner's onLowMemory
		 * never runs.
		 */
		private ListFragment owner;

		public Host() {
		}

		Host(ListFragment owner) {
			this.owner = owner;
		}

		public Fragment owner() {
			return owner;
		}

		View superCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return super.onCreateView(inflater, container, savedInstanceState);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return owner == null ? null : owner.onCreateView(inflater, container, savedInstanceState);
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			if (owner != null) owner.onListItemClick(l, v, position, id);
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (owner != null) owner.onCreate(savedInstanceState);
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			if (owner != null) owner.onViewCreated(view, savedInstanceState);
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			if (owner != null) owner.onActivityCreated(savedInstanceState);
		}

		@Override
		public void onStart() {
			super.onStart();
			if (owner != null) owner.onStart();
		}

		@Override
		public void onResume() {
			super.onResume();
			if (owner != null) owner.onResume();
		}

		@Override
		public void onPause() {
			super.onPause();
			if (owner != null) owner.onPause();
		}

		@Override
		public void onStop() {
			super.onStop();
			if (owner != null) owner.onStop();
		}

		@Override
		public void onDestroyView() {
			super.onDestroyView();
			if (owner != null) owner.onDestroyView();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			if (owner != null) owner.onDestroy();
		}

		@Override
		public void onDetach() {
			super.onDetach();
			if (owner != null) owner.onDetach();
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			if (owner != null) owner.onSaveInstanceState(outState);
		}

		@Override
		public void onHiddenChanged(boolean hidden) {
			if (owner != null) owner.onHiddenChanged(hidden);
		}

		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
			if (owner != null) owner.onConfigurationChanged(newConfig);
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			if (owner != null) owner.onActivityResult(requestCode, resultCode, data);
		}

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			if (owner != null) owner.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}

		@Override
		public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
			if (owner != null) owner.onCreateOptionsMenu(menu, inflater);
		}

		@Override
		public void onPrepareOptionsMenu(Menu menu) {
			if (owner != null) owner.onPrepareOptionsMenu(menu);
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			return owner != null && owner.onOptionsItemSelected(item);
		}
	}
}
