/*
 * Holds a scoring round's open state and configuration; every getter except isOpen reads
 * roundConfiguration and throws NullPointerException if it is null.
 */
package com.zenvevia.amp.lib.score;

public class ScoreStatusTO {
	public boolean isOpen;
	public RoundConfigurationTO roundConfiguration;
	
	public boolean isOpen(){
		return isOpen;
	}
	
	public float getLowerBound(){
		return roundConfiguration.lowerScoreBound;
	}
	
	public float getUpperBound(){
		return roundConfiguration.upperScoreBound;
	}
	
	public String getRoundId(){
		return roundConfiguration.id;
	}
	
	public String getScoringPrompt(){
		return roundConfiguration.scoringPrompt;
	}
	
	public float getDecimalPlaces(){
		return roundConfiguration.decimalPlaces;
	}
}
