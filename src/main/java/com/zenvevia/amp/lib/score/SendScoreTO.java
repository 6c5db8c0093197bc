/*
 * Request body carrying a score and the submitting user's registration id.
 */
package com.zenvevia.amp.lib.score;

public class SendScoreTO
{
    public double score;
    public String userId;

    public SendScoreTO(double score, String userId)
    {
        this.score = score;
        this.userId = userId;
    }
}
