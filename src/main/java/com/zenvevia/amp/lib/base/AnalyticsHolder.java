/*
 * Offers activity lifecycle and timeout hooks for analytics whose bodies are all empty, so every
 * call does nothing.
 */
package com.zenvevia.amp.lib.base;

import com.zenvevia.amp.lib.item.Item;

public class AnalyticsHolder {
	public void onCreateActivity(Item rootItem){
		
	}
	public void onCreateActivity(String analyticsKey){
		
	}
	public void onResumeActivity(){
		
	}
	public void onPauseActivity(){
		
	}
	
	public void setFlurryTimeout(long timeout) {
		
	}
}
