// Stand-in for the support library's Fragment: a framework android.app.Fragment host runs it in the framework FragmentManager, handing each callback on.
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

// Not a subclass of android.app.Fragment: its final getActivity()/getFragmentManager()/getChildFragmentManager() return
// the framework types, where the project's code needs FragmentActivity and the support FragmentManager.
public class Fragment {
	final android.app.Fragment host;

	public Fragment() {
		host = newHost();
	}

	android.app.Fragment newHost() {
		return new Host(this);
	}

	static Fragment of(android.app.Fragment f) {
		return f instanceof Hosted ? ((Hosted) f).owner() : null;
	}

	public static Fragment instantiate(Context context, String fname, Bundle args) {
		try {
			Fragment f = (Fragment) context.getClassLoader().loadClass(fname).newInstance();
			if (args != null) {
				args.setClassLoader(f.getClass().getClassLoader());
				f.setArguments(args);
			}
			return f;
		} catch (Exception e) {
			// Failure throws a plain RuntimeException here, where the support library throws
			// Fragment.InstantiationException.
			throw new RuntimeException("Unable to instantiate fragment " + fname, e);
		}
	}

	public final FragmentActivity getActivity() {
		return (FragmentActivity) host.getActivity();
	}

	public Context getContext() {
		return host.getContext();
	}

	public final FragmentManager getFragmentManager() {
		return host.getFragmentManager() == null ? null : new FragmentManager(host.getFragmentManager());
	}

	public final FragmentManager getChildFragmentManager() {
		return new FragmentManager(host.getChildFragmentManager());
	}

	public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
		return host.getLayoutInflater();
	}

	public void setArguments(Bundle args) {
		host.setArguments(args);
	}

	public final Bundle getArguments() {
		return host.getArguments();
	}

	public void setTargetFragment(Fragment fragment, int requestCode) {
		host.setTargetFragment(fragment == null ? null : fragment.host, requestCode);
	}

	public final Fragment getTargetFragment() {
		return of(host.getTargetFragment());
	}

	public View getView() {
		return host.getView();
	}

	public final Resources getResources() {
		return host.getResources();
	}

	public final String getString(int resId) {
		return host.getString(resId);
	}

	public final boolean isAdded() {
		return host.isAdded();
	}

	public void setHasOptionsMenu(boolean hasMenu) {
		host.setHasOptionsMenu(hasMenu);
	}

	public void setMenuVisibility(boolean menuVisible) {
		host.setMenuVisibility(menuVisible);
	}

	public void setUserVisibleHint(boolean isVisibleToUser) {
		host.setUserVisibleHint(isVisibleToUser);
	}

	public void setRetainInstance(boolean retain) {
		host.setRetainInstance(retain);
	}

	public void startActivity(Intent intent) {
		host.startActivity(intent);
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		host.startActivityForResult(intent, requestCode);
	}

	public final void requestPermissions(String[] permissions, int requestCode) {
		host.requestPermissions(permissions, requestCode);
	}


	public void onCreate(Bundle savedInstanceState) {
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
	}

	public void onActivityCreated(Bundle savedInstanceState) {
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroyView() {
	}

	public void onDestroy() {
	}

	public void onDetach() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onHiddenChanged(boolean hidden) {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public void onLowMemory() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	}

	public void onPrepareOptionsMenu(Menu menu) {
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	interface Hosted {
		Fragment owner();
	}

	/** The framework fragment that carries a support Fragment through the framework FragmentManager. */
	public static class Host extends android.app.Fragment implements Hosted {
		private Fragment owner;

		/**
		 * The framework recreates a saved fragment through this constructor, leaving owner null,
		 * so a restored host hands nothing on; the support library recreates the Fragment subclass
		 * itself.
		 */
		public Host() {
		}

		Host(Fragment owner) {
			this.owner = owner;
		}

		public Fragment owner() {
			return owner;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (owner != null) owner.onCreate(savedInstanceState);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return owner == null ? null : owner.onCreateView(inflater, container, savedInstanceState);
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
		public void onLowMemory() {
			super.onLowMemory();
			if (owner != null) owner.onLowMemory();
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
