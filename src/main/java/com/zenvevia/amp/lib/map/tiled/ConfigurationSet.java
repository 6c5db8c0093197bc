/*
 * Holds a file-name pattern with an image width and height, set once in the constructor and read
 * back through getters.
 */
package com.zenvevia.amp.lib.map.tiled;

public class ConfigurationSet {
	String filePattern;
	int imageWidth;
	int imageHeight;
	
	public ConfigurationSet(String filePattern,  int imageWidth, int imageHeight){
		this.filePattern = filePattern;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
	}

	public String getFilePattern() {
		return filePattern;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}
}
