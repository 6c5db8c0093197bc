package com.zenvevia.amp.mrn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.challenge.ChallengeCompletionActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Challenges, the scorecard, data collection, the critter count and the QR scanner, each opened from a menu row. */
@RunWith(RobolectricTestRunner.class)
public class MRNToursAndFormsTest
{
	@Rule
	public LaunchedApp app = new LaunchedApp();

	@Before
	public void setUp()
	{
		// Every test's item hangs under the Activities menu, id 4.
		app.item(2, "About", "Page", "", "/1/2/").item(4, "Activities", "Menu", "", "/1/4/");
	}

	/** A JSON text as the value of an extra property. */
	private static String json(String text)
	{
		// Escapes the quotes so JSON text stays one string value inside the item's JSON; {"a": 1}
		// becomes {\"a\": 1}.
		return text.replace("\"", "\\\"");
	}

	/** The visible view showing text on the current screen, tapped as itself (a row that handles its own taps, a button). */
	private Activity click(String text) throws Exception
	{
		for (TextView view : LaunchedApp.find(app.current().getWindow().getDecorView(), TextView.class))
		{
			// Hidden views with the same text are skipped.
			if (view.isShown() && text.contentEquals(view.getText()))
			{
				// A label that takes no clicks passes the tap to its row.
				View target = view.isClickable() ? view : (View) view.getParent();
				target.performClick();
				return app.launcher.follow(1500);
			}
		}
		throw new AssertionError("nothing shows " + text + ": " + app.texts());
	}

	@Test
	public void challengeTakesARightAndAWrongAnswerAndACheckInThenShowsTheResult() throws Exception
	{
		app.item(3, "Park Quiz", "challenge", "", "/1/4/3/").property(3, "DisplayResultsInformation", "Summary");
		String answers = json("[{\"text\": \"Oak\", \"correct\": true}, {\"text\": \"Pine\", \"correct\": false}]");
		// Both questions share one answer set; Oak is answered on 5 (right), Pine on 6 (wrong).
		for (int id : new int[] { 5, 6 })
		{
			app.item(id, id == 5 ? "Trees" : "Cones", "challengeobjective", "", "/1/4/3/" + id + "/");
			app.property(id, "objectivetype", "question").property(id, "answers", answers).property(id, "providehint", "false");
		}
		app.item(7, "Lodge", "challengeobjective", "", "/1/4/3/7/").property(7, "objectivetype", "checkin").property(7, "providehint", "false");
		app.property(7, "RequiredLocationItemId", "10").property(7, "LocationUnlockRadius", "300");
		app.item(10, "Lodge", "Location", "", "/1/2/10/");
		app.write("contentsync/locations.json", "[{\"Id\": 1, \"ItemId\": 10, \"Name\": \"Lodge\", \"Description\": \"\", \"Latitude\": \"44.2601\", "
				+ "\"Longitude\": \"-72.5754\", " + LaunchedApp.MOD + "}]");
		app.openTab("Activities");
		app.tap("Park Quiz");

		click("Start Now!");
		click("Oak");
		click("Submit");
		click("Next");
		click("Pine");
		click("Submit");
		click("Next");
		// 0.01 degrees north of the lodge is about 1.1 km, outside the 300 m radius.
		LaunchedApp.fix(44.2701, -72.5754);
		click("check In");
		assertTrue(LaunchedApp.dialog().toString(), LaunchedApp.dialog().contains("You are not close enough to complete this objective"));
		// 0.0001 degrees is about 11 m, inside the radius.
		LaunchedApp.fix(44.2602, -72.5754);
		click("check In");
		click("Done");
		Activity result = app.back();

		assertEquals(List.of("5,PASSED", "6,FAILED", "7,PASSED"), LaunchedApp.rows(true, "SELECT objectiveId, objective_status FROM ChallengeObjectives ORDER BY objectiveId"));
		assertTrue(String.valueOf(result), result instanceof ChallengeCompletionActivity);
		// Two of the three objectives passed.
		assertTrue(app.texts().toString(), app.texts().contains("2 out of 3"));
	}

	@Test
	public void scorecardRegistersRejectsAScoreOutOfBoundsAndSubmitsOne() throws Exception
	{
		app.item(3, "Golf Day", "ScoreCard", "", "/1/4/3/").property(3, "scorecardregistrationoptions", "email");
		app.setting("scoringserverurl", "http://scoring.mrn.amp.example");
		// Scores must lie between 0 and 100 with no decimal places.
		app.write("files/scoring.mrn.amp.example/api/scorecard/3", "{\"IsOpen\": true, \"RoundConfiguration\": {\"Id\": \"r1\", "
				+ "\"LowerScoreBound\": 0, \"UpperScoreBound\": 100, \"DecimalPlaces\": 0, \"ScoringPrompt\": \"Your round\"}}");
		app.openTab("Activities");
		View card = app.tap("Golf Day").getWindow().getDecorView();

		((EditText) card.findViewById(R.id.score_text)).setText("150");
		// The first submit asks to register before anything is sent.
		card.findViewById(R.id.submit_button).performClick();
		View register = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((EditText) register.findViewById(R.id.name)).setText("Ann Lee");
		((EditText) register.findViewById(R.id.email)).setText("ann@example.com");
		app.tap("Register");
		// After registering, 150 is refused for lying outside 0 to 100.
		assertTrue(LaunchedApp.dialog().toString(), LaunchedApp.dialog().contains("Please enter a score between 0 and 100."));
		((EditText) card.findViewById(R.id.score_text)).setText("42");
		card.findViewById(R.id.submit_button).performClick();
		app.launcher.follow(2000);

		assertTrue(LaunchedApp.dialog().toString(), LaunchedApp.dialog().contains("Your score of 42 was submitted."));
		String sent = app.submitted("scoring.mrn.amp.example", "api");
		assertTrue(sent, sent.contains("/api/Register") && sent.contains("ann@example.com"));
		// The score goes out as 42.0, with its quotes escaped in the recorded text.
		assertTrue(sent, sent.contains("/api/scorecard/3/round/r1/scores") && sent.contains("\\\"Score\\\":42.0"));
	}

	@Test
	public void dataCollectionChecksTheFieldsAndSubmitsTheForm() throws Exception
	{
		app.item(3, "Sign Up", "userdatacollection", "", "/1/4/3/").property(3, "formfields", json("{\"Fields\": ["
				+ "{\"Type\": \"text\", \"Required\": true, \"Name\": \"Name\", \"Label\": \"Your Name\", \"Validators\": []},"
				+ "{\"Type\": \"text\", \"Required\": false, \"Name\": \"Email\", \"Label\": \"Email\", \"Validators\": [{\"Type\": \"EmailValidator\"}]}]}"));
		app.openTab("Activities");
		View form = app.tap("Sign Up").getWindow().getDecorView();
		List<EditText> fields = LaunchedApp.find(form, EditText.class);

		// An empty submit must stop at the required name.
		form.findViewById(R.id.continueButton).performClick();
		assertTrue(LaunchedApp.dialog().toString(), LaunchedApp.dialog().contains("Your Name is required."));
		fields.get(0).setText("Ann");
		// The email field is optional, but what is typed must still pass its validator.
		fields.get(1).setText("ann@");
		form.findViewById(R.id.continueButton).performClick();
		assertTrue(LaunchedApp.dialog().toString(), LaunchedApp.dialog().contains("Please enter a valid email address."));
		fields.get(1).setText("ann@example.com");
		form.findViewById(R.id.continueButton).performClick();
		app.launcher.follow(2000);

		String sent = app.submitted("data.mrn.amp.example", "userdatacollection.svc");
		assertTrue(sent, sent.contains("/UserDataCollection.svc/appid/1/user/") && sent.contains("ann@example.com") && sent.contains("Ann"));
		// The form screen finishes once the data is sent.
		assertTrue(app.current().isFinishing());
	}

	@Test
	public void critterCountKeepsTheCountsAndTheTotalUntilReset() throws Exception
	{
		app.item(3, "Critters", "CustomContentPointer", "", "/1/4/3/").property(3, "customcontentid", "crittercount");
		app.openTab("Activities");
		View screen = app.tap("Critters").getWindow().getDecorView();
		List<Button> buttons = LaunchedApp.find(screen, Button.class);

		// Two presses of button 3 and one of button 7 must land as bird 2 and frog 1, total 3.
		buttons.get(3).performClick();
		buttons.get(3).performClick();
		buttons.get(7).performClick();
		assertTrue(app.texts().toString(), app.texts().contains("Total: 3"));
		assertEquals(List.of("0,2,0,1,0,3"), LaunchedApp.rows(true, "SELECT butterfly, bird, rabbit, frog, fox, total_count FROM Critter_Count"));
		app.tap("Reset");

		assertTrue(app.texts().toString(), app.texts().contains("Total: 0"));
		// Reset deletes the row rather than setting its counts to zero.
		assertEquals(List.of(), LaunchedApp.rows(true, "SELECT * FROM Critter_Count"));
	}

	@Test
	public void qrScannerOpensTheScannedWebAddress() throws Exception
	{
		app.item(3, "Scan a Sign", "qrcodescanner", "", "/1/4/3/");
		app.openTab("Activities");
		Activity scanner = app.tap("Scan a Sign");
		// The last intent started is the scan request.
		Intent scan = app.launcher.started.get(app.launcher.started.size() - 1);
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());

		// Hands the scan result back as the scanner would.
		shadowOf(scanner).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "https://park.example/trail"));
		app.launcher.follow(1000);

		Intent view = app.launcher.started.get(app.launcher.started.size() - 1);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://park.example/trail", view.getDataString());
	}
}
