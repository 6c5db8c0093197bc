/*
 * Handles scorecard scoring against the scoring server. checkWindow fetches the contest status
 * JSON into a ScoreStatusTO. validateScore checks typed text against the bounds. submitScore runs
 * SubmitScoreTask, which checks the window again, posts the score for the current round and then
 * notifies the listener on the main thread. Both network calls read the base URL from the main
 * database's "scoringserverurl" setting while holding the database lock. A maxScore of zero or
 * less means there is no upper bound.
 */
package com.zenvevia.amp.lib.score;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Manager for handling Score Now related code
 *
 */
public class ScoringManager
{
    private static final String TAG = "ScoringManager";
    public static String[] scoreExtras = new String[] {"scorecardbuttonimage", "scorecardprompt",
            "scorecardrangemin","scorecardrangemax", "scorecardbuttontext", "scorecardbuttonpressedimage",
            "scorecardhistorybuttontext", "scorecardregistrationoptions", "scorecardbuttontextcolor", "scorecardbuttontextpressedcolor",
            "scoringprecision", "scorecardbackgroundimage", "scorecardbackgroundcolor", "displayscorecarduserdataprompt","userdataprompttext"};

    /**
     * Set by each submitScore call, so a second submit before the first finishes replaces the
     * callback.
     */
    private ScoreSubmitListener listener;
    private Activity activity;
    private int contestId;
    private float minScore;
    private float maxScore;

    /**
     * Constructor
     * @param activity Activity
     * @param contestId Scoring server contest id
     * @param minScore Minimum allowed score
     * @param maxScore Maximum allowed score
     */
    public ScoringManager(Activity activity, int contestId, float minScore, float maxScore)
    {
        this.activity = activity;
        this.contestId = contestId;
        this.minScore = minScore;
        this.maxScore = maxScore;
    }

    /**
     * Check window then submit score
     * @param score Score to send to server
     * @param listener Callback to handle setting result once score has been submitted
     */
    public void submitScore(double score, ScoreSubmitListener listener)
    {
        this.listener = listener;
        SubmitScoreTask task = new SubmitScoreTask();
        task.execute(score);
    }

    /**
     * Send score to server
     * @param score User score
     * @param roundId Scoring server round id
     */
    private void sendScore(double score, String roundId)
    {
        // The lock is held across both the setting read and the HTTP send, and finally releases it
        // even if the request throws.
        DatabaseService database = DatabaseManager.getMainDatabase();

        try
        {
            database.lock();
            String scoringUrl = database.getAppDomainSetting("scoringserverurl");

            // With a missing or blank URL nothing is sent, and SubmitScoreTask still reports
            // success.
            if (scoringUrl != null && scoringUrl.trim().length() > 0)
            {
                SendScoreTO sendScore = new SendScoreTO(score, RegisterUser.getRegistrationId());
                // The score goes to the contest's current round, which is the round id read from
                // the status in SubmitScoreTask.
                scoringUrl += "/api/scorecard/" + contestId + "/round/" + roundId + "/scores";
                HttpAmpService svc = new HttpAmpService(scoringUrl);
                svc.sendRequestOnly(sendScore);
            }
        }
        finally
        {
            database.unlock();
        }
    }

    /**
     * Validate user score
     * @param scoreString User score
     * @return True if the score is a number within the allowed range, false otherwise
     */
    public boolean validateScore(String scoreString)
    {
        // Starts false, so text that does not parse as a number returns false after its stack
        // trace is printed.
        boolean valid = false;

        try
        {
            double score = Double.parseDouble(scoreString);

            // With bounds 0 and 10, "-1" and "11" fail and "10" passes; with a max of 0, "500"
            // passes because the upper check is skipped.
            if(score < minScore)
                valid = false;
            else if (score > maxScore && maxScore > 0)
                valid = false;
            else
                valid = true;
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }

        return valid;
    }

    public boolean restrictMax()
    {
        // Uses the same rule as validateScore: an upper bound applies only when maxScore is above
        // 0.
        return maxScore > 0;
    }

    /**
     * Checks scoring server to determine if scoring window is open
     * @param contestId Scoring server provided contest id
     * @return Scoring status from the server, or null if it could not be retrieved
     */
    public static ScoreStatusTO checkWindow(int contestId)
    {
        DatabaseService database = DatabaseManager.getMainDatabase();
        ScoreStatusTO response = null;

        try
        {
            database.lock();
            String statusUrl = database.getAppDomainSetting("scoringserverurl");
            statusUrl += "/api/scorecard/" + contestId;

            HttpAmpService svc = new HttpAmpService(statusUrl);

            // If the connection or the reader is null, no parse happens and null is returned.
            if (svc.getConnection() != null)
            {
                JsonReader reader = svc.getReader();

                if (reader != null)
                {
                    GsonBuilder builder = new GsonBuilder();
                    // UPPER_CAMEL_CASE maps a Java field such as roundId to the JSON key
                    // "RoundId".
                    builder.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE);
                    Gson parser = builder.create();
                    response = parser.fromJson(reader, ScoreStatusTO.class);
                }
            }
        }
        catch (JsonSyntaxException e)
        {
            e.printStackTrace();
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
        }
        catch (ConnectTimeoutException e)
        {
            e.printStackTrace();
        }
        finally
        {
            database.unlock();
        }

        return response;
    }

    public static void showWindowClosedDialog(Activity activity)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(R.string.scoring_unavailable_title);
        builder.setMessage(R.string.scoring_unavailable);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Runs the submission off the main thread: it checks the window, sends the score, then reports
     * on the main thread through the listener or a dialog.
     */
    private class SubmitScoreTask extends AsyncTask<Double, Void, Boolean>
    {
        Dialog progressDialog;
        Double score;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(activity, "", LibraryApplication.context.getString(R.string.checking_score_window));
        }

        @Override
        protected Boolean doInBackground(Double... params)
        {
            // The window is checked again at submit time, so a window that closed after setup
            // refuses the score.
            ScoreStatusTO status = ScoringManager.checkWindow(contestId);
            score = params[0];

            // A failed status fetch (null) is handled the same way as a closed window.
            if (status == null || !status.isOpen())
                return false;
            else
            {
                sendScore(score, status.getRoundId());
                return true;
            }
        }

        @Override
        protected void onPostExecute(Boolean sentScore)
        {
            super.onPostExecute(sentScore);
            // The progress dialog is dismissed before either the listener or the closed dialog
            // runs.
            progressDialog.dismiss();

            if (sentScore)
            {
                if (listener != null)
                    listener.onScoreSubmitted(score);
            }
            else
                showWindowClosedDialog(activity);
        }
    }

    /**
     * Callback that receives the submitted score after a successful send.
     */
    public interface ScoreSubmitListener
    {
        public void onScoreSubmitted(Double score);
    }
}
