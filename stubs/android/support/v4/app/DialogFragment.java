// Stand-in for the support library's DialogFragment: a framework android.app.DialogFragment host shows the dialog and hands the callbacks on (see Fragment).
package android.support.v4.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class DialogFragment extends Fragment implements DialogInterface.OnCancelListener {
	@Override
	android.app.Fragment newHost() {
		return new Host(this);
	}

	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return ((Host) host).superCreateDialog(savedInstanceState);
	}

	public void show(FragmentManager manager, String tag) {
		((Host) host).show(manager.fm, tag);
	}

	public void dismiss() {
		((Host) host).dismiss();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	/** The framework dialog fragment that carries a support DialogFragment. */
	public static class Host extends android.app.DialogFragment implements Hosted {
		/**
		 * onLowMemory is not handed on here, unlike in Fragment.Host, so the owner's onLowMemory
		 * never runs.
		 */
		private DialogFragment owner;

		public Host() {
		}

		Host(DialogFragment owner) {
			this.owner = owner;
		}

		public Fragment owner() {
			return owner;
		}

		Dialog superCreateDialog(Bundle savedInstanceState) {
			return super.onCreateDialog(savedInstanceState);
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return owner == null ? super.onCreateDialog(savedInstanceState) : owner.onCreateDialog(savedInstanceState);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return owner == null ? null : owner.onCreateView(inflater, container, savedInstanceState);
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

		/**
		 * No super call, so the dialog's own state is not saved here, unlike the support
		 * DialogFragment, which saves it.
		 */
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
