// Stand-in for the support library's FragmentTransaction: wraps android.app.FragmentTransaction, applied to the fragments' hosts.
package android.support.v4.app;

public class FragmentTransaction {
	final android.app.FragmentTransaction ft;

	public FragmentTransaction(android.app.FragmentTransaction ft) {
		this.ft = ft;
	}

	public FragmentTransaction add(int containerViewId, Fragment fragment) {
		ft.add(containerViewId, fragment.host);
		return this;
	}

	public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
		ft.add(containerViewId, fragment.host, tag);
		return this;
	}

	public FragmentTransaction add(Fragment fragment, String tag) {
		ft.add(fragment.host, tag);
		return this;
	}

	public FragmentTransaction remove(Fragment fragment) {
		ft.remove(fragment.host);
		return this;
	}

	public FragmentTransaction attach(Fragment fragment) {
		ft.attach(fragment.host);
		return this;
	}

	public FragmentTransaction detach(Fragment fragment) {
		ft.detach(fragment.host);
		return this;
	}

	public FragmentTransaction show(Fragment fragment) {
		ft.show(fragment.host);
		return this;
	}

	public FragmentTransaction setCustomAnimations(int enter, int exit) {
		// The support library takes view animations (res/anim); the framework transaction takes animators only.
		return this;
	}

	public int commit() {
		return ft.commit();
	}

	public int commitAllowingStateLoss() {
		return ft.commitAllowingStateLoss();
	}

	public void commitNowAllowingStateLoss() {
		ft.commitNowAllowingStateLoss();
	}
}
