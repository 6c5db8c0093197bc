/*
 * Carries the reference zoom-level map that KmlDataManager reads from metadata.txt with Gson.
 */
package com.zenvevia.amp.lib.map.gps_map.kml;

import java.util.Map;

public class KmlMetadataTo {
	private Map<Integer,Integer> referenceLevels;

	public Map<Integer,Integer> getReferenceLevels() {
		return referenceLevels;
	}

	public void setReferenceLevels(Map<Integer,Integer> referenceLevels) {
		this.referenceLevels = referenceLevels;
	}
	
	public String toString(){
		StringBuilder sb = new StringBuilder();
		
		// Each entry becomes key:value; for example {12=15} gives "12:15;". An unset map throws
		// NullPointerException here.
		for (Integer refLevel:referenceLevels.keySet()) {
			sb.append(refLevel).append(":").append(referenceLevels.get(refLevel)).append(";");
		}
		
		return sb.toString();
	}
}
