/*
 * Runs a survey one question at a time. A background task reads the questions and their ranked
 * answers from the local database and opens a server session, then the first question is shown.
 * Picking an answer submits it in the background and slides the view out. When the slide-out ends,
 * the next question, or a thank-you message after the last one, is loaded as the view slides back
 * in. questionIndex and the transitioning flag are shared by the click handler, the Back menu item
 * and the animation callbacks.
 */
package com.zenvevia.amp.lib.survey;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.base.AmpListFragment;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.host.HostProvider;
import com.zenvevia.amp.lib.http.HttpAmpService;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.menu.MenuAdapter;
import com.zenvevia.amp.lib.persistance.DatabaseManager;
import com.zenvevia.amp.lib.persistance.DatabaseService;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SurveyFragment extends AmpListFragment {

	@Inject
	MenuAdapter adapter;

	@Inject
	HostProvider hostProvider;

	private LinearLayout questionLayout;
	/**
	 * Survey id from the fragment's "Id" argument, or 0 when that argument is absent; it keys both
	 * the database query and the session URL.
	 */
	private int surveyId;
	/**
	 * Server session id set by startSession on the background thread; submitResponse puts it into
	 * each answer URL.
	 */
	private Integer sessionId;
	/**
	 * Index of the question on screen. The slide-in callback advances it by one through
	 * loadQuestion, and Back first subtracts two so that this step lands on the previous question.
	 */
	private int questionIndex = 0;
	/**
	 * True from an answer click or a Back press until SwapViews starts the slide-in, so input
	 * during the slide-out is ignored.
	 */
	private boolean transitioning;
	private int itemTextColor;
	private View mainFrame;

	/**
	 * SetupSurveyTask replaces the whole list, so it stays empty until that task finishes.
	 */
	ArrayList<SurveyQuestion> surveyQuestions = new ArrayList<SurveyQuestion>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		((HasActivityComponent) getActivity()).getComponent().inject(this);
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {

		final View view = super.onCreateView(inflater, container, savedInstanceState, R.layout.survey);

		surveyId = this.getArguments().getInt("Id", 0);
		transitioning = false;
		// Text color for the labels, read from the "itemtextcolor" app setting; the given string
		// is used when that setting is absent.
		itemTextColor = ColorService.getColorInt(LibraryApplication.getAppDomainSetting("itemtextcolor", "0,0,0,1.0"));

		questionLayout = (LinearLayout) view.findViewById(R.id.question_layout_1);
		mainFrame = view.findViewById(R.id.menu_layout);
		setupBackground(mainFrame);

		// The database read and the session start run off the main thread; the first question is
		// shown from onPostExecute.
		final SetupSurveyTask task = new SetupSurveyTask();
		task.execute();

		setHasOptionsMenu(true);

		final ListView lv = (ListView) questionLayout.findViewById(android.R.id.list);
		lv.setDividerHeight(0);
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		return view;
	}

	/**
	 * position indexes the current question's answers, and the cast holds because
	 * getSurveyQuestions builds only SurveyAnswer objects. The answer is submitted in the
	 * background while the slide-out runs, so the next question appears without waiting for the
	 * server.
	 */
	public void handleItemClick(final long id, final int position) {
		Log.d("SurveyFragment", "clicked question. transitioning?" + transitioning);
		if (!transitioning) {
			transitioning = true;
			final SurveyQuestion currQuestion = surveyQuestions.get(questionIndex);
			final List<Item> answers = currQuestion.getAnswers();
			final SurveyAnswer selectedAnswer = (SurveyAnswer) answers.get(position);

			final SubmitSurveyTask task = new SubmitSurveyTask();
			task.execute(selectedAnswer.getId());

			applyRotation(position);
		}

	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		onCreateOptionsMenu(menu);
	}

	/**
	 * Back is offered only away from the first question; loadQuestion invalidates the options
	 * menu, so this runs again after each move.
	 */
	public boolean onCreateOptionsMenu(final Menu menu) {
		boolean retVal = false;
		if (questionIndex != 0) {
			menu.add(0, Menu.FIRST + 1, 0, "Back").setIcon(android.R.drawable.ic_media_previous);
			retVal = true;
		}
		return retVal;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean retVal;
		switch (item.getItemId()) {
		case Menu.FIRST + 1:
			if (questionIndex > 0 && !transitioning) {
				transitioning = true;
				// Example: on question 3 (index 2) this gives 0, and the slide-in callback then
				// calls loadQuestion with +1, landing on index 1, the previous question. From
				// index 1 it gives -1 and lands on 0.
				questionIndex -= 2;
				applyRotation(-1);
			}
			retVal = true;
			break;
		default:
			retVal = false;
		}
		return retVal;
	}

	/**
	 * A blocking network call, run only from SetupSurveyTask's background thread; the integer read
	 * from the start URL becomes sessionId.
	 */
	protected void startSession() {
		final String url = hostProvider.getDataServiceUrl()
				+ "Survey.svc/surveys/submit/" + surveyId + "/start";

		final HttpAmpService service = new HttpAmpService(url);

		sessionId = service.getInteger();

		Log.d("SurveyFragment", "have session Id:" + sessionId);
	}

	/**
	 * Called from SubmitSurveyTask on a background thread, making one GET per selected answer.
	 */
	protected void submitResponse(final int answerId) {
		final String url = hostProvider.getDataServiceUrl()
				+ "Survey.svc/surveys/submit/session/" + sessionId + "/" + answerId;

		final HttpAmpService service = new HttpAmpService(url);
		service.get();
	}

	/**
	 * Moves questionIndex by direction (0 for the first display, 1 after each transition) and, if
	 * the index is still in range, fills the progress label, the question text and the answer
	 * list. An empty survey, or an index at or past the end, leaves the view unchanged.
	 */
	public void loadQuestion(final View view, final int direction) {
		System.out.println("loadQuestion: " + direction);

		questionIndex += direction;

		if (questionIndex < surveyQuestions.size()) {

			final SurveyQuestion question = surveyQuestions.get(questionIndex);

			// For index 1 of 3 questions the label reads "Question 2 of 3".
			final String progressLabelText = "Question " + (questionIndex + 1) + " of "
					+ surveyQuestions.size();
			final String questionText = question.getText();

			final List<Item> answers = question.getAnswers();

			adapter.init(getActivity(), getRootItem(), answers, MenuAdapter.MenuType.SURVEY,
					R.layout.simple_list_item_single_choice);

			final TextView progressLabel = (TextView) view.findViewById(R.id.progress_label_1);
			progressLabel.setText(progressLabelText);
			progressLabel.setTextColor(itemTextColor);

			final TextView questionTitle = (TextView) view.findViewById(R.id.title_1);
			questionTitle.setTextColor(itemTextColor);
			questionTitle.setText(questionText);

			final ListView listView = (ListView) questionLayout.findViewById(android.R.id.list);
			listView.setAdapter(adapter);
			getActivity().invalidateOptionsMenu();

		}
	}

	private void applyRotation(final int position) {
		// slide the current question out; the next one is swapped in when this ends
		final Animation slideRight = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right);
		slideRight.setAnimationListener(new DisplayNextView(position));
		mainFrame.startAnimation(slideRight);
	}

	private final class DisplayNextView implements Animation.AnimationListener {
		private final int mDirection;

		private DisplayNextView(final int direction) {
			mDirection = direction;
		}

		@Override
		public void onAnimationStart(final Animation animation) {
		}

		/**
		 * Posting SwapViews to mainFrame runs it on the UI thread after this callback returns,
		 * instead of starting the next animation from inside it.
		 */
		@Override
		public void onAnimationEnd(final Animation animation) {
			// change the questions
			mainFrame.post(new SwapViews());
		}

		@Override
		public void onAnimationRepeat(final Animation animation) {
		}
	}

	/**
	 * The second half of a transition: it slides the frame back in and, as that slide starts,
	 * shows the next question or the thank-you message.
	 */
	private final class SwapViews implements Runnable {

		public SwapViews() {
		}

		@Override
		public void run() {
			final Animation slideRight = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left);
			slideRight.setAnimationListener(new Animation.AnimationListener() {
				// Captures questionIndex when the slide-in is built; after a Back press this value
				// has already been reduced by two.
				int index = questionIndex;

				@Override
				public void onAnimationStart(final Animation animation) {
					// With 3 questions, index 0 or 1 loads the next question. Index 2 is the last,
					// so the thank-you message replaces the question layout and questionIndex
					// stays at 2.
					if (index < surveyQuestions.size() - 1) {
						loadQuestion(getView(), 1);
					}
					else {
						final TextView thankYouMessage = (TextView) getView().findViewById(R.id.thank_you_message);
						thankYouMessage.setTextColor(itemTextColor);
						thankYouMessage.setVisibility(View.VISIBLE);
						Log.d("SurveyFragment", "setting question layout to gone");
						questionLayout.setVisibility(View.INVISIBLE);
					}
				}

				@Override
				public void onAnimationRepeat(final Animation animation) {

				}

				@Override
				public void onAnimationEnd(final Animation animation) {

				}

			});
			mainFrame.startAnimation(slideRight);
			// The flag is cleared as soon as the slide-in starts, not when it ends, so a new click
			// is accepted during the slide-in.
			transitioning = false;

		}

	}

	/**
	 * Reads the survey's questions ordered by Rank and, for each question, its answers ordered by
	 * Rank, all under the database lock. The finally block releases the lock even if a query
	 * throws; the exception then propagates and no list is returned.
	 */
	private ArrayList<SurveyQuestion> getSurveyQuestions(final int rootId) {
		final ArrayList<SurveyQuestion> questionList;
		final DatabaseService database = DatabaseManager.getMainDatabase();

		try {
			database.lock();

			final String questionQuery = "SELECT _id, Text from SurveyQuestion WHERE SurveyId="
					+ rootId + " ORDER BY Rank";
			final Cursor questionCursor = database.rawQuery(questionQuery);
			questionList = new ArrayList<SurveyQuestion>();

			while (questionCursor.moveToNext()) {
				final SurveyQuestion question = new SurveyQuestion();

				final int questionId = questionCursor.getInt(questionCursor.getColumnIndex("_id"));
				question.setId(questionId);
				final String questionText = questionCursor.getString(questionCursor.getColumnIndex("Text"));
				question.setText(questionText);

				final List<Item> answers = new ArrayList<Item>();
				final String answerQuery = "SELECT _id, Text from SurveyAnswer WHERE SurveyQuestionId="
						+ questionId + " ORDER BY Rank";

				final Cursor answerCursor = database.rawQuery(answerQuery);
				while (answerCursor.moveToNext()) {
					final SurveyAnswer answer = new SurveyAnswer();
					answer.setId(answerCursor.getInt(answerCursor.getColumnIndex("_id")));
					answer.setName(answerCursor.getString(answerCursor.getColumnIndex("Text")));
					answer.setItemType("SurveyAnswer");
					answers.add(answer);
				}
				// Each answer cursor is closed before the next question row is read.
				answerCursor.close();

				question.setAnswers(answers);
				questionList.add(question);
			}
			questionCursor.close();

		}
		finally {
			database.unlock();
		}
		return questionList;
	}

	/**
	 * Replaces surveyQuestions and opens the session off the main thread, then shows the first
	 * question with direction 0 back on the main thread.
	 */
	private class SetupSurveyTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(final Void... params) {
			surveyQuestions = getSurveyQuestions(surveyId);
			startSession();
			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {
			super.onPostExecute(result);

			loadQuestion(getView(), 0);
		}
	}

	private class SubmitSurveyTask extends AsyncTask<Integer, Void, Void> {
		@Override
		protected Void doInBackground(final Integer... params) {
			submitResponse(params[0]);
			return null;
		}
	}

	/**
	 * Routes list clicks to handleItemClick, as onListItemClick does below.
	 */
	public void setupOnItemClickListener() {
		final ListView lv = this.getListView();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				handleItemClick(id, position);
			}

		});
	}

	@Override
	public void onListItemClick(final ListView parent, final View view, final int position, final long id) {
		handleItemClick(id, position);
	}

}
