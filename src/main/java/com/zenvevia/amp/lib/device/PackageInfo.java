/*
 * Checks the package manager's recorded installer for this app against one fixed installer package
 * name; a null installer gives false.
 */
package com.zenvevia.amp.lib.device;

import com.zenvevia.amp.lib.LibraryApplication;

public class PackageInfo {

	public static boolean installedFromAmazonAppStore() {
		String installer = LibraryApplication.context.getPackageManager().getInstallerPackageName(LibraryApplication.context.getPackageName());
		return (installer != null && installer.equals("com.amazon.venezia"));
	}
}
