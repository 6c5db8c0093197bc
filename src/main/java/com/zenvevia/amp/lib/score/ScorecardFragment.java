/*
 * Shows the score entry screen. On view creation a SetupScoringTask asks the scoring server for
 * the contest's status in the background, then fills the bounds, prompt and decimal places and
 * builds the ScoringManager. Pressing submit first goes through the registration dialog, then
 * validates the typed score and submits it through the manager. The manager calls back
 * onScoreSubmitted, which shows a confirmation that finishes the activity. If submit comes while
 * the manager is still null, the setup task is run again carrying the typed text and submits it
 * once setup succeeds.
 */
package com.zenvevia.amp.lib.score;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.util.DecimalDigitsInputFilter;
import com.zenvevia.amp.lib.web.UrlActivity;

import java.text.DecimalFormat;

import javax.inject.Inject;

/**
 * Main scorecard view
 *
 */
public class ScorecardFragment extends AmpFragment implements ScoringManager.ScoreSubmitListener
{
    private static final String TAG = "ScorecardFragment";
    public static final String FLOATING_BUTTON_ITEM_ARG_NAME = "ItemId";
    public static final String ROUND_ID_ARG = "RoundId";
    public static final String UPPER_SCORE_BOUND_ARG = "UpperScoreBound";
    public static final String LOWER_SCORE_BOUND_ARG = "LowerScoreBound";
    public static final String PROMPT_ARG = "ScorePrompt";
    public static final String PRECISION_ARG = "DecimalPlaces";

    /**
     * The three bounds fields are set only in SetupScoringTask.onPostExecute from the server
     * status and stay zero until then.
     */
    private float maxScore;
    private float minScore;
    private int maxDecimals;
    private String prompt;
    /**
     * The "#" pattern shows no decimals until setupRoundElements sets the maximum fraction digits
     * to maxDecimals; with 2, a score of 7.5 shows as "7.5", while before that it would show as
     * "8".
     */
    private DecimalFormat format = new DecimalFormat("#");
    private String registrationOptions;
    /**
     * Stays null until a setup task succeeds; submitScore uses null as its signal to rerun setup
     * instead of submitting.
     */
    private ScoringManager manager;
    private View rootView;

    @Inject
    HostProvider hostProvider;
    @Inject
    RegisterUser registerUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ((HasActivityComponent) getActivity()).getComponent().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = super.onCreateView(inflater, container, savedInstanceState, R.layout.scorecard);
        // rootId is the contest id used for the status check, the manager and the history URL; it
        // is 0 when the launching intent lacks "ItemId".
        rootId = getActivity().getIntent().getIntExtra(FLOATING_BUTTON_ITEM_ARG_NAME, 0);

        setupBackground(rootView, "scorecardbackgroundimage","scorecardbackgroundcolor");

        // A null score string means this run only sets up the screen and submits nothing
        // afterwards.
        SetupScoringTask task = new SetupScoringTask(rootId, rootView, null);
        task.execute();


        // The buttons are wired before the setup task finishes, so submit can be pressed while
        // manager is still null.
        setupSubmitButton(rootView);
        setupHistoryButton(rootView);
        setupScoringInfoButton(rootView);

        return rootView;
    }




    @Override
    public void onResume()
    {
        super.onResume();
        EditText scoreEditText = (EditText) rootView.findViewById(R.id.score_text);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null)
        {
            // toggleSoftInput flips the keyboard's current state rather than forcing it open.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }

        // force keyboard launch if in "touch mode"
        scoreEditText.setFocusableInTouchMode(true);
        scoreEditText.requestFocus();
    }

    private void setupRoundElements(View view)
    {
        EditText scoreText = (EditText)view.findViewById(R.id.score_text);
        setTextColor(scoreText);
        // Asks for the keyboard to be visible whenever this window gets focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        format.setMaximumFractionDigits(maxDecimals);
        // The DecimalDigitsInputFilter is built from maxDecimals, which was received from the
        // server just before this call.
        scoreText.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(maxDecimals)});

        // A precision of zero or less switches to plain number input, whose keyboard has no
        // decimal point.
        if (maxDecimals <= 0)
        {
            scoreText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        setupPrompt(view);
        // The manager is created last, with the bounds just read, so validation and the range
        // alert use the same values.
        manager = new ScoringManager(getActivity(), rootId, minScore, maxScore);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // A non-blank "scorecardregistrationoptions" argument takes precedence; if it is null or
        // blank, the app domain setting is used.
        registrationOptions = getArguments().getString("scorecardregistrationoptions");

        if (registrationOptions == null || registrationOptions.trim().length() == 0)
            registrationOptions = LibraryApplication.getAppDomainSetting("scorecardregistrationoptions");
    }

    private void setupPrompt(View view)
    {
        // A prompt received from the server takes precedence; the "ScorePrompt" argument is used
        // only when that is null or empty.
        if (prompt == null || prompt.isEmpty())
            prompt = getArguments().getString("ScorePrompt");

        TextView promptView = (TextView)view.findViewById(R.id.score_prompt);
        setTextColor(promptView);

        // A blank prompt leaves whatever text the layout already shows.
        if (prompt != null && prompt.trim().length() > 0)
            promptView.setText(prompt);
    }

    private void setupSubmitButton(final View view)
    {
        Button button = (Button) view.findViewById(R.id.submit_button);
        button.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                registerUser.showRegistrationDialog(registrationOptions, getActivity(), new RegisterUser.onRegisteredListener() {
                    @Override
                    public void onRegistered() {
                        // The text is read only after registration completes, so edits made while
                        // the dialog was open are included.
                        EditText scoreText = (EditText) view.findViewById(R.id.score_text);
                        String scoreString = scoreText.getText().toString();
                        submitScore(scoreString);
                    }
                });
            }
        });
    }

    /**
     * Takes one of three paths: no manager means rerun setup and submit afterwards; a valid score
     * goes to the manager; anything else shows the range alert.
     */
    private void submitScore(String scoreString)
    {
        if (manager == null)
        {
            SetupScoringTask task = new SetupScoringTask(rootId, rootView, scoreString);
            task.execute();
        }
        else if (manager.validateScore(scoreString))
        {
            // This parse cannot fail here, because validateScore returns true only after the same
            // parse succeeded.
            double score = Double.parseDouble(scoreString);
            manager.submitScore(score, ScorecardFragment.this);
        }
        else
            showInvalidScoreAlert();
    }

    private void setupScoringInfoButton(View view)
    {
        Button button = (Button) view.findViewById(R.id.instruction_button);
        button.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // The instructions come from the item in the "floatingbuttonitemid" app domain
                // setting, defaulting to 0, not from rootId.
                int id = LibraryApplication.getAppDomainSettingInt("floatingbuttonitemid", 0);
                Item item = ItemManager.getItemForId(id);
                Log.i(TAG, "item=" + item);
                Intent intent = navManager.getIntentForItem(item);
                // setClass changes the target to the how-to screen but keeps the extras that
                // navManager put on the intent.
                intent.setClass(LibraryApplication.context, ScorecardHowToActivity.class);
                startActivity(intent);
            }
        });
    }


    private void setupHistoryButton(View view)
    {
        Button button = (Button) view.findViewById(R.id.history_button);
        button.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), UrlActivity.class);
                // The history page is addressed by the contest id and the current registration id,
                // both sent as query parameters.
                String url = hostProvider.getScoringServiceUrl() + "Scoring/UserScores/Scores/?scorecardId=" + rootId + "&userid=" + RegisterUser.getRegistrationId();
                intent.putExtra("Content", url );
                intent.putExtra("Name", getActivity().getString(R.string.score_history_title));
                getActivity().startActivity(intent);
            }
        });
    }

    public void showSubmittedAlert(final double score)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Formatting through format shows the score with at most maxDecimals fraction digits.
        String message = String.format(getString(R.string.score_submitted_message), format.format(score));
        builder.setTitle(R.string.score_submitted);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                // Confirming the dialog also closes the hosting activity, which ends the scoring
                // flow.
                getActivity().finish();
            }
        });

        builder.show();
    }

    public void showInvalidScoreAlert()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String message;

        // restrictMax is true when maxScore is above 0; with bounds 0 and 10 the message shows "0"
        // and "10", otherwise a message without an upper limit is used.
        if (manager.restrictMax())
            message = String.format(getString(R.string.invalid_score_message), format.format(minScore), format.format(maxScore));
        else
            message = getString(R.string.invalid_score_no_max_message);

        builder.setTitle(R.string.invalid_range_title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    @Override
    public void onScoreSubmitted(Double score)
    {
        showSubmittedAlert(score);
    }

    @Override
    public String getInfoContent()
    {
        // "contestinfo" is preferred and "Content" is the fallback; the result is null if neither
        // argument exists.
        String info = getArguments().getString("contestinfo");

        if(info == null) {
            info = getArguments().getString("Content");
        }
        return info;
    }

    /**
     * Fetches the scoring status off the main thread; a non-null scoreString marks a run started
     * by submit, which submits once setup is done.
     */
    private class SetupScoringTask extends AsyncTask<Void, Void, ScoreStatusTO>
    {
        private int contestId;
        private View view;
        private String scoreString;
        private ProgressDialog dialog;

        public SetupScoringTask(int contestId, View view, String scoreString)
        {
            this.contestId = contestId;
            this.view = view;
            this.scoreString = scoreString;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The progress dialog is created on the main thread before the background fetch starts
            // and stays up until onPostExecute dismisses it.
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Loading");
            dialog.show();
        }

        @Override
        protected ScoreStatusTO doInBackground(Void... params)
        {
            return ScoringManager.checkWindow(contestId);
        }

        @Override
        protected void onPostExecute(ScoreStatusTO result)
        {
            super.onPostExecute(result);

            try
            {
                // A null result from checkWindow makes this first getter throw a
                // NullPointerException, and the catch below treats that as "no status".
                minScore = result.getLowerBound();
                maxScore = result.getUpperBound();
                prompt = result.getScoringPrompt();
                // The cast truncates the fraction, so 2.0 becomes 2.
                maxDecimals = (int)result.getDecimalPlaces();
            }
            catch (NullPointerException e)
            {
                dialog.dismiss();

                // The window-closed dialog appears only for a submit attempt; a failed initial
                // setup is silent and leaves manager null, so the next submit retries.
                if (scoreString != null)
                    ScoringManager.showWindowClosedDialog(getActivity());

                return;
            }

            // The screen is set up before submitting, so submitScore finds a manager and goes
            // through validation.
            setupRoundElements(view);

            if (scoreString != null)
                submitScore(scoreString);

            // The loading dialog closes here; the submission then shows its own progress dialog.
            dialog.dismiss();
        }
    }
}
