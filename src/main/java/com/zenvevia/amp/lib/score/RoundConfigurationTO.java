/*
 * Plain data for one scoring round's score range, precision, prompt and identity.
 */
package com.zenvevia.amp.lib.score;

public class RoundConfigurationTO {
	public float decimalPlaces;
	public String id;
	public float lowerScoreBound;
	public String name;
	public String scoringPrompt;
	public float upperScoreBound;
}
