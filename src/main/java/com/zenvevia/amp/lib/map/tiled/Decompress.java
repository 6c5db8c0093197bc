/*
 * Extracts every entry of a zip file on disk into a destination directory, which the constructor
 * creates up front. unzip reads the entries in order and resolves each one against the
 * destination. It skips any entry whose canonical path falls outside that directory, creates
 * directories for directory entries and streams file entries out in 2048-byte chunks. Any
 * exception ends extraction and is only logged, so the caller gets no failure signal.
 */
package com.zenvevia.amp.lib.map.tiled;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Decompress {
	private String TAG = "Decompress";
	private String myZipFile;
	private  String myLocation;
	 
	public Decompress(String zipFile, String location) {
		myZipFile = zipFile;
		myLocation = location;

	    File dir = new File(myLocation);
	    dir.mkdirs();
	  }

	public void unzip() {
	  try  {
	     InputStream fin = new BufferedInputStream(new FileInputStream(myZipFile));
	     ZipInputStream zin = new ZipInputStream(fin);
	     byte[] buffer = new byte[2048];
	     ZipEntry ze = null;
	     while ((ze = zin.getNextEntry()) != null) {
	       Log.d("Decompress", "Unzipping " + ze.getName());
	 
	       // The entry name is appended directly, so the location must end with a separator: a
	       // location "/x/maps" and entry "a/1.png" would give "/x/mapsa/1.png".
	       File target = new File(myLocation  + ze.getName());
	       if(!isInsideLocation(target)) {
	        Log.e("Decompress", "Skipping entry outside of " + myLocation + ": " + ze.getName());
	        zin.closeEntry();
	        continue;
	       }
	 
	       if(ze.isDirectory()) {
	        target.mkdirs();
	       } else {
	        OutputStream fout = new BufferedOutputStream(new FileOutputStream(target));
	        for (int length; (length = zin.read(buffer)) > 0; fout.write(buffer, 0, length));
	        zin.closeEntry();
	        fout.close();
	       }
	     }
	     zin.close();
	   } catch(Exception e) {
	     Log.e("Decompress", "unzip", e);
	   }
	  Log.d(TAG, "finished unzipping");
	 }

	private boolean isInsideLocation(File target) throws IOException {
		String base = new File(myLocation).getCanonicalPath();
		String path = target.getCanonicalPath();
		// Adding the separator keeps a sibling such as "/x/maps2" from passing the prefix test for
		// a base of "/x/maps".
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return path.equals(base) || path.startsWith(prefix);
	}
}
