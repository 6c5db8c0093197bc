/*
 * Shows a configurable data-collection form under a web view of HTML content, both driven by the
 * fragment's arguments. onCreateView loads the web view, parses the "formfields" JSON into field
 * descriptions, builds one row per text, list or switch field, and wires the continue and skip
 * buttons. Spinner and toggle rows write choices into the shared DataCollectionForm as they
 * change, while text rows are read into it only when continue is pressed, just before validation
 * and submission. Web content is processed off the UI thread by UpdateWebviewTask, and the
 * progress indicator is hidden once both the CSS-update and image-download flags are clear.
 */
package com.zenvevia.amp.lib.datacollection;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.zenvevia.amp.lib.AlertService;
import com.zenvevia.amp.lib.LibraryApplication;
import com.zenvevia.amp.lib.R;
import com.zenvevia.amp.lib.SettingsManager;
import com.zenvevia.amp.lib.analytics.AnalyticsManager;
import com.zenvevia.amp.lib.base.AmpFragment;
import com.zenvevia.amp.lib.color.ColorService;
import com.zenvevia.amp.lib.di.HasActivityComponent;
import com.zenvevia.amp.lib.item.Item;
import com.zenvevia.amp.lib.item.ItemManager;
import com.zenvevia.amp.lib.map.gps_map.share.MailTo;
import com.zenvevia.amp.lib.menu.MenuManager;
import com.zenvevia.amp.lib.res.ResourceUtils;
import com.zenvevia.amp.lib.util.PxConverter;
import com.zenvevia.amp.lib.util.Utils;
import com.zenvevia.amp.lib.web.AbstractWebviewManager;
import com.zenvevia.amp.lib.web.WebViewManager;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Acts as the form's submit listener, which supplies validation errors through onValidateError,
 * and as the web view manager's delegate, which reports image downloads and asks for reloads.
 */
public class DataCollectionFragment extends AmpFragment implements DataCollectionForm.FormSubmitListener,
		AbstractWebviewManager.WebviewManagerDelegate {
	private static final String TAG = "DataCollectionFragment";

	protected AnalyticsManager analyticsManager;

	/**
	 * Created anew in each onCreateView; every row listener and the continue button write into
	 * this one instance.
	 */
	DataCollectionForm form;
	
	public static final int FORM_REQUEST_CODE = 3676;
	/**
	 * Set as the host activity's result once a submission passes validation.
	 */
	public static final int FORM_RESULT_SUBMITTED = 101;
	public static final int FORM_RESULT_CANCELLED = 102;

	/**
	 * Read from the host activity's intent in onCreate; only values above zero trigger the form
	 * check there.
	 */
	public static final String EXTRA_FORM_ID = "EXTRA_FORM_ID";

	/**
	 * Keys into the fragment's argument Bundle; every value is read as a string, including the
	 * boolean ones, which go through Boolean.parseBoolean.
	 */
	private static final String FORM_FIELDS_ARG = "formfields";
	private static final String CONTINUE_BUTTON_LABEL_ARG = "continuebuttonlabel";
	private static final String ALLOW_SKIP_ARG = "allowskip";
	private static final String SKIP_BUTTON_LABEL_ARG = "skipbuttonlabel";
	private static final String BKG_COLOR_ARG = "modalbackgroundcolor";
	private static final String SHOW_ONCE_ARG = "showonce";
	private static final String SUBTITLE_ARG = "subtitle";

	/**
	 * Field type names, compared case-insensitively in buildForm; a field of any other type gets a
	 * separator but no row.
	 */
	private static final String STRING_TYPE = "text";
	private static final String LIST_TYPE = "list";
	private static final String SWITCH_TYPE = "switch";

	private int textColor;
	private String content;
	private WebView webview;
	private String itemType;
	/**
	 * These two flags decide together when the progress indicator goes away: each completion path
	 * hides it only if the other flag is already false.
	 */
	private boolean cssUpdateInProgress = false;
	private boolean imageDownloadInProgress = false;
	private View progressIndicator;
	
	/**
	 * Keys of item extra properties holding custom dialog texts; when a text is empty the code
	 * falls back to a default or skips the dialog.
	 */
	private static final String USER_DATA_DONE_PROMPT_TEXT_IEP = "UserDataDonePromptText";
	private static final String USER_DATA_COMPLETION_PROMPT = "UserDataCompletionText";
	
	@Inject MenuManager menuManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = onCreateView(inflater, container, savedInstanceState, R.layout.data_collection);
		
		itemType = getArguments().getString("ItemType");

		// The item type is passed on to WebViewManager.getHtmlContent, so a missing argument
		// becomes the literal "None" rather than null.
		if(itemType == null) {
			itemType = "None";
		}
		
		progressIndicator = view.findViewById(R.id.webview_progress);
		content = getArguments().getString("Content");
		// Runs after content is read, because loading the web view may hand that same field to the
		// background task.
		setupWebview(view);

		form = new DataCollectionForm();

		ViewGroup formContainer = (ViewGroup) view.findViewById(R.id.formContainer);

		form.init(getRootItem().getId());

		// Must exist before buildForm, since getStringRow registers each text field's EditText
		// here.
		textValues = new HashMap<DataCollectionFieldTO, EditText>();

		// Computed before the rows are built because every row, the subtitle and the skip button
		// read textColor; the default is the comma-separated colour string handed to ColorService.
		String colorSetting = SettingsManager.getStringSetting(getArguments(), "ItemTextColor", "0,0,0,1");
		textColor = ColorService.getColorInt(colorSetting);

		// build form view
		buildForm(savedInstanceState, formContainer);

		// setup continue button
		setupContinueButton((Button) view.findViewById(R.id.continueButton));

		setupBackground(view);
		setupSkipNowButton(view);

		// setup show once flag
		handleShowOnce();
		
		// Runs a separate transaction that shows this fragment with a slide-up animation on entry
		// and a slide-down on exit.
		FragmentManager fm = getActivity().getSupportFragmentManager();
		fm.beginTransaction()
			.setCustomAnimations(R.anim.slide_on_up, R.anim.slide_off_down)
			.show(this)
			.commit();
		
		
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		((HasActivityComponent) getActivity()).getComponent().inject(this);
		analyticsManager = ((LibraryApplication)LibraryApplication.context).getAnalyticsManager();
        
		// The extra defaults to 0, so the check is skipped unless the intent carries a positive
		// form id; when DataCollectionFormManager.showForm reports false, a blocking dialog is
		// shown instead.
		final int formId = getActivity().getIntent().getIntExtra(EXTRA_FORM_ID, 0);
		if (formId > 0) {
			if (!DataCollectionFormManager.showForm(formId)) {
				showFormDialog();
			}
		}
	}
	
	/**
	 * Takes the item from the "Id" argument or, when that is 0, from the serialized "Item" intent
	 * extra. The dialog text is the item's custom prompt if one is set, otherwise the default
	 * string. The dialog cannot be cancelled or dismissed by touching outside it, so its OK
	 * button, which finishes the activity, is the only way out. A null item shows nothing.
	 */
	private void showFormDialog() {
		int itemId = getArguments().getInt("Id");
		Item item = null;
		if (itemId == 0) {
			item = (Item) getActivity().getIntent().getSerializableExtra("Item");
		}
		else {
			item = ItemManager.getItemForId(itemId);
		}

		Log.d(TAG, "onCreate itemId=" + itemId);
		Log.d(TAG, "onCreate item=" + item);

		if (item != null) {
			
			final String udcPromptText = item.getItemExtraProperty(USER_DATA_DONE_PROMPT_TEXT_IEP);
			
			String message = getResources().getString(R.string.userdata_done_prompt_text_default);
			if (!Utils.isNullOrEmpty(udcPromptText)) {
				message = udcPromptText; 
			}
			
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(message);
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					getActivity().finish();
				}
			});

			AlertDialog alert = builder.create();
			alert.setTitle("");
			alert.setCancelable(false);
			alert.setCanceledOnTouchOutside(false);
			alert.show();
		}
	}
	

	@Override
	public void onResume() {

		super.onResume();
	}

	
	private void handleShowOnce() {
		// parseBoolean yields false for a missing argument, so nothing is recorded unless the
		// argument is exactly "true", ignoring case.
		Boolean showOnce = Boolean.parseBoolean(getArguments().getString(SHOW_ONCE_ARG));
		if (showOnce) {
			SharedPreferences prefs = getActivity().getSharedPreferences("DataCollectionDisplayed",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
            // The flag is keyed by the root item's id as a string in the private
            // "DataCollectionDisplayed" preferences; apply writes it to disk asynchronously.
            edit.putBoolean(Integer.toString(getRootItem().getId()), true);
    		edit.apply();
		}
	}

	/**
	 * A subtitle is shown only when the argument is present; otherwise the layout's default
	 * visibility for that view is kept.
	 */
	public void setupSubtitle(View view) {

		String subtitle = getArguments().getString(SUBTITLE_ARG);
		if (subtitle != null) {
			TextView textview = (TextView) view.findViewById(R.id.subtitle);
			textview.setVisibility(View.VISIBLE);
			textview.setText(subtitle);
			textview.setTextColor(textColor);
		}
	}

	@Override
	public void setupBackground(View view) {
		// A missing background argument gives a white background rather than the layout's own.
		String background = getArguments().getString(BKG_COLOR_ARG);
		if (background != null) {
			int color = ColorService.getColorInt(background);
			view.setBackgroundColor(color);
		} else {
			view.setBackgroundColor(Color.WHITE);
		}
	}

	public void setupSkipNowButton(View view) {
		
		String allowSkipString = getArguments().getString(ALLOW_SKIP_ARG);
		// Skipping is allowed unless the argument is present and parses to false; any string other
		// than "true" counts as false.
		boolean allowSkip = true;
		if (allowSkipString != null) {
			allowSkip = Boolean.parseBoolean(allowSkipString);
		}

		Button skipButton = (Button) view.findViewById(R.id.skipNowButton);
		
		TextView orText = (TextView) view.findViewById(R.id.orText);

		if (allowSkip) {
			String buttonText = getArguments().getString(SKIP_BUTTON_LABEL_ARG);
			if (buttonText != null) {
				skipButton.setText(buttonText);
				skipButton.setTextColor(textColor);
			}
			
			orText.setTextColor(textColor);
			
			skipButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Logs the skip under the root item's name, with an empty name replaced by a
					// single space, then finishes without setting an activity result.
					final Item item = ItemManager.getItemForId(rootId);
					String nm = item.getName();
					nm = Utils.isNullOrEmpty(nm)? " ": nm;
					analyticsManager.logEvent(nm, "UserDataCollection_Skip");
					
					getActivity().finish();
				}
			});
			
		} else {
			skipButton.setVisibility(View.GONE);
			orText.setVisibility(View.GONE);
		}
	}

	private void setupContinueButton(Button button) {
		String buttonText = getArguments().getString(CONTINUE_BUTTON_LABEL_ARG);
		if (buttonText != null) {
			button.setText(buttonText);
		}

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text values have to be copied into the form before validateData runs, otherwise
				// required text fields would look empty to the validator.
				HashMap<String, String> mFields = updateTextData();
				if (form.validateData(DataCollectionFragment.this)) {

					// The map passed here holds only non-blank text fields, keyed by field name;
					// spinner and switch choices are already held by the form.
					form.submitData(mFields);

					getActivity().setResult(FORM_RESULT_SUBMITTED);
					
					showSubmitDialog();
					
					final Item item = ItemManager.getItemForId(rootId);
					String nm = item.getName();
					nm = Utils.isNullOrEmpty(nm)? " ": nm;
					analyticsManager.logEvent(nm, "UserDataCollection_Continue");
				}
			}
		});
	}
	
	/**
	 * Looks up the item the same way showFormDialog does. With a completion text set, a
	 * non-cancellable dialog finishes the activity on OK; without one, the activity finishes at
	 * once. If no item is found, nothing happens and the activity stays open.
	 */
	private void showSubmitDialog() {
		int itemId = getArguments().getInt("Id");
		Item item = null;
		if (itemId == 0) {
			item = (Item) getActivity().getIntent().getSerializableExtra("Item");
		}
		else {
			item = ItemManager.getItemForId(itemId);
		}

		Log.d(TAG, "onCreate itemId=" + itemId);
		Log.d(TAG, "onCreate item=" + item);

		if (item != null) {
			
			final String submitPromptText = item.getItemExtraProperty(USER_DATA_COMPLETION_PROMPT);
			
			if (!Utils.isNullOrEmpty(submitPromptText)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(submitPromptText);
				builder.setCancelable(false);
				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						getActivity().finish();
						dialog.dismiss();
					}
				});
		
				AlertDialog alert = builder.create();
				alert.setTitle("");
				alert.setCancelable(false);
				alert.setCanceledOnTouchOutside(false);
				alert.show();
			} else {
				getActivity().finish();
			}
		}
	}


	// ---------------------------------------------------------------------
	// Form Builder Functions

	private List<DataCollectionFieldTO> getFields() {

		// Expects a JSON object whose "Fields" member is an array; with the UPPER_CAMEL_CASE
		// policy, each JSON key must be the Java field name with its first letter capitalised. A
		// null or empty argument gives an empty list. If "Fields" is absent, Gson returns null for
		// the null element, which is why buildForm checks for null.
		String formFields = getArguments().getString(FORM_FIELDS_ARG);
		List<DataCollectionFieldTO> fields;

		if (Utils.isNullOrEmpty(formFields)) {
			Log.d(TAG, "form fields is null");
			fields = new ArrayList<DataCollectionFieldTO>();
		} else {
			Log.d(TAG, "form fields contains:" + formFields);
			Type fieldsType = new TypeToken<Collection<DataCollectionFieldTO>>() {}.getType();			
			GsonBuilder builder = new GsonBuilder();
			builder.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE);
			JsonObject json = new JsonParser().parse(formFields).getAsJsonObject();
			fields = builder.create().fromJson(json.get("Fields"), fieldsType);	
		}
		return fields;
	}

	/**
	 * Builds a fixed sample of four fields covering all three types, with list and switch values
	 * written as comma-separated strings.
	 */
	private List<DataCollectionFieldTO> createMockFields() {
		List<DataCollectionFieldTO> fields = new ArrayList<DataCollectionFieldTO>();

		fields.add(new DataCollectionFieldTO(STRING_TYPE, false, "FirstName", "First Name", null));

		fields.add(new DataCollectionFieldTO(STRING_TYPE, true, "LastName", "Last Name", null));

		fields.add(new DataCollectionFieldTO(SWITCH_TYPE, false, "Gender", "Gender", "Male,Female"));

		fields.add(new DataCollectionFieldTO(LIST_TYPE, false, "FavoriteFruit", "Favorite Fruit",
				"Banana,Papyrus,Cucumber"));

		return fields;
	}
	
	/**
	 * Maps each text field to its input view; getStringRow fills it and updateTextData reads it
	 * when continue is pressed.
	 */
	private Map<DataCollectionFieldTO, EditText> textValues;

	/**
	 * Each field gets a separator above it, plus one closing separator when the list is not empty;
	 * three fields therefore give four separators. A field's required flag is registered whatever
	 * its type.
	 */
	private void buildForm(Bundle savedInstanceState, ViewGroup formContainer) {

		List<DataCollectionFieldTO> fields = getFields();
		if (fields != null) {

			Log.d(TAG, "have " + fields.size() + " fields");
			// The total is counted first so the last text row can get the Done action; for text,
			// list, text the counts are 1 and 2 of 2, so the first text row gets Next and the
			// second gets Done.
			int stringTypeTotalCount = getStringTypeTotalCount(fields);
			int stringTypeCount = 0;

			for (DataCollectionFieldTO field : fields) {

				formContainer.addView(getSeparator());

				if (field.isRequired()) {
					form.addRequiredField(field);
				}

				if (field.getType().equalsIgnoreCase(STRING_TYPE)) {
					stringTypeCount++;
					formContainer.addView(getStringRow(savedInstanceState, field, stringTypeCount,
							stringTypeTotalCount));
				}

				else if (field.getType().equalsIgnoreCase(LIST_TYPE)) {
					formContainer.addView(getSpinnerRow(savedInstanceState, field));
				}

				else if (field.getType().equalsIgnoreCase(SWITCH_TYPE)) {
					formContainer.addView(getSwitchRow(savedInstanceState, field));
				}
			}

			if (fields.size() > 0) {
				formContainer.addView(getSeparator());
			}
		}
	}

	private int getStringTypeTotalCount(List<DataCollectionFieldTO> fields) {

		int stringTypeTotalCount = 0;

		for (DataCollectionFieldTO field : fields) {
			if (field.getType().equalsIgnoreCase(STRING_TYPE)) {
				stringTypeTotalCount++;
			}
		}

		return stringTypeTotalCount;
	}

	/**
	 * A new view is created for each call because a view can have only one parent; its height is 1
	 * dp converted to pixels, and its colour comes from the SeparatorColor setting.
	 */
	private View getSeparator() {
		View view = new View(getActivity());
		// 1 dp height in pixels
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) PxConverter.convertDpToPixel(1.0F));

		String colorSetting = SettingsManager.getStringSetting(getArguments(), "SeparatorColor", "0,0,0,1");
		int separatorColor = ColorService.getColorInt(colorSetting);
		view.setBackgroundColor(separatorColor);

		view.setLayoutParams(params);

		return view;
	}

	// ---------------------------------------------------------------------
	// String Type

	private View getStringRow(Bundle savedInstanceState, DataCollectionFieldTO field, int stringTypeCount,
			int stringTypeTotalCount) {
		// Inflated without a parent; buildForm adds the returned row to the form container.
		View view = getLayoutInflater(savedInstanceState).inflate(R.layout.form_row_text, null);

		EditText text = (EditText) view.findViewById(R.id.textView);

		textValues.put(field, text);

		text.setTextColor(textColor);
		text.setHint(field.getLabel());

		int imeOps;

		// Every text row except the last moves focus to the next field from the keyboard, and the
		// last one offers Done.
		if (stringTypeCount != stringTypeTotalCount) {
			imeOps = EditorInfo.IME_ACTION_NEXT;
		} else {
			imeOps = EditorInfo.IME_ACTION_DONE;
		}

		text.setImeOptions(imeOps);
		text.setSingleLine(true);

		return view;
	}

	// ---------------------------------------------------------------------
	// Switch Type

	private View getSwitchRow(Bundle savedInstanceState, final DataCollectionFieldTO field) {

		// The values string must hold at least two comma-separated entries; only the first two are
		// used, one per toggle button.
		final String[] valuesArray = field.getValues().split(",");
		View view = getLayoutInflater(savedInstanceState).inflate(R.layout.form_row_switch, null);

		TextView textView = (TextView) view.findViewById(R.id.textView);
		textView.setTextColor(textColor);

		final ToggleButton toggleButton1 = (ToggleButton) view.findViewById(R.id.toggleWidget1);		
		final ToggleButton toggleButton2 = (ToggleButton) view.findViewById(R.id.toggleWidget2);
		View toggleBar = view.findViewById(R.id.toggleWidgetBar);

		textView.setText(field.getLabel());

		toggleButton1.setTextOff(valuesArray[0]);
		toggleButton1.setTextOn(valuesArray[0]);
		
		toggleButton2.setTextOff(valuesArray[1]);
		toggleButton2.setTextOn(valuesArray[1]);

		toggleButton1.setChecked(toggleButton1.isChecked());
		toggleButton2.setChecked(toggleButton2.isChecked());

		// Each colour falls back to its default string when its setting is missing; the pressed
		// colours are applied later, by the change listeners.
		String buttonColor = SettingsManager.getStringSetting(getArguments(), "ButtonColor", "0,0,0,1");
		String buttonTextColor = SettingsManager.getStringSetting(getArguments(), "ButtonTextColor", "255,255,255,1");
		String buttonPressedColor = SettingsManager.getStringSetting(getArguments(), "ButtonPressedColor", "255,255,255,1");
		String buttonPressedTextColor = SettingsManager.getStringSetting(getArguments(), "ButtonPressedTextColor", "0,0,0,1");

		final int buttonColorInt = ColorService.getColorInt(buttonColor);
		final int buttonTextColorInt = ColorService.getColorInt(buttonTextColor);
		final int buttonPressedColorInt = ColorService.getColorInt(buttonPressedColor);
		final int buttonPressedTextColorInt = ColorService.getColorInt(buttonPressedTextColor);
		
		toggleButton1.setTextColor(buttonTextColorInt);
		toggleButton2.setTextColor(buttonTextColorInt);
		
		// Both buttons start with this single shared drawable; a button that becomes checked gets
		// its own new drawable in the listeners below.
		GradientDrawable gd = getGradientDrawable(buttonColorInt);

		// Toggle states.
		toggleButton1.setBackgroundDrawable(gd);
		toggleButton2.setBackgroundDrawable(gd);  
		toggleBar.setBackgroundColor(Color.TRANSPARENT);

		// Registers the form value from the toggles' checked state after inflation; if neither is
		// checked, any earlier value for this field is removed.
		if (toggleButton1.isChecked()) {
			form.addFormValue(field, valuesArray[0]);
		} else if (toggleButton2.isChecked()) {
			form.addFormValue(field, valuesArray[1]);
		} else {
			form.removeFormValue(field);
		}
		
		// Makes the pair act like radio buttons. Checking button 1 unchecks button 2, whose
		// listener then sees 1 checked and restores its own normal colours. Unchecking button 1
		// while 2 is off re-checks 1, which fires this listener again with true, so once a choice
		// is made one button always stays selected.
		toggleButton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				if (isChecked) {
					toggleButton2.setChecked(false);
					form.addFormValue(field, valuesArray[0]);
					toggleButton1.setBackgroundDrawable(getGradientDrawable(buttonPressedColorInt));
					toggleButton1.setTextColor(buttonPressedTextColorInt);
				} else if (!toggleButton2.isChecked()) {
					toggleButton1.setChecked(true);
				} else {
					toggleButton1.setBackgroundDrawable(getGradientDrawable(buttonColorInt));
					toggleButton1.setTextColor(buttonTextColorInt);
				}		
			}		
		});
		
		// Mirror of the listener on button 1, storing the second value and handing unchecks back
		// in the same way.
		toggleButton2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				if (isChecked) {
					toggleButton1.setChecked(false);
					form.addFormValue(field, valuesArray[1]);
					toggleButton2.setBackgroundDrawable(getGradientDrawable(buttonPressedColorInt));
					toggleButton2.setTextColor(buttonPressedTextColorInt);
				} else if (!toggleButton1.isChecked()) {
					toggleButton2.setChecked(true);
				} else {
					toggleButton2.setBackgroundDrawable(getGradientDrawable(buttonColorInt));
					toggleButton2.setTextColor(buttonTextColorInt);
				}		
			}		
		});

		return view;
	}
	
	/**
	 * Fills the shape and draws its 5-pixel stroke in the same colour, so the border only widens
	 * the solid shape. Corner radius is 5 pixels, and a new instance is returned on every call.
	 */
	@NonNull
	private GradientDrawable getGradientDrawable(final int buttonColorInt) {
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(buttonColorInt);
		gd.setCornerRadius(5);
		gd.setStroke(5, buttonColorInt);
		return gd;
	}

	// ---------------------------------------------------------------------
	// List Type

	private View getSpinnerRow(Bundle savedInstanceState, final DataCollectionFieldTO field) {

		// The adapter is built from this same array, so a spinner position indexes it directly.
		final String[] valuesArray = field.getValues().split(",");
		View view = getLayoutInflater(savedInstanceState).inflate(R.layout.form_row_spinner, null);

		TextView textView = (TextView) view.findViewById(R.id.textView);
		textView.setText(field.getLabel());
		textView.setTextColor(textColor);

		Spinner spinner = (Spinner) view.findViewById(R.id.spinner);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(DataCollectionFragment.this.getActivity(),
				android.R.layout.simple_list_item_1, valuesArray);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				form.addFormValue(field, valuesArray[position]);
				// Child 0 of the spinner is the view showing the current selection; it is
				// recoloured so the chosen text uses the configured text colour.
				TextView selectedText = (TextView) parent.getChildAt(0);
				if (selectedText != null) {
					selectedText.setTextColor(textColor);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Clears the form value when the spinner reports no selection.
				form.removeFormValue(field);
			}
		});

		return view;
	}

	// ---------------------------------------------------------------------
	// Update Form Text Inputs

	private HashMap<String, String> updateTextData() {

		// Only non-blank entries are copied into the form and the returned map, and they are
		// stored untrimmed; a blank required field stays absent, so validation can reject it.
		HashMap<String, String> mFields = new HashMap<String, String>();

		for (DataCollectionFieldTO field : textValues.keySet()) {

			EditText text = textValues.get(field);
			String textValue = text.getText().toString();

			if (textValue != null && textValue.trim().length() > 0) {
				form.addFormValue(field, textValue);
				mFields.put(field.getName(), textValue);
			}
		}

		return mFields;
	}

	@Override
	public void onValidateError(String title, String message) {		
		// Shows each validation failure from the form as an alert with the given title and
		// message.
		AlertService.presentAlert(getActivity(), title, message);	
	}
	
	
	
	// ---------------------------------------------------------------------
	// Webview
	
    public void setupWebview(View view) {
		// Reuses the web view from an earlier call and looks it up only the first time. The "amp"
		// JavaScript bridge is added only on API 17 and later, where only methods marked with
		// @JavascriptInterface are reachable from the page.
		if (webview == null) {
			webview = (WebView) view.findViewById(R.id.webview);
		}
		webview.setHorizontalScrollBarEnabled(false);
		webview.getSettings().setJavaScriptEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webview.addJavascriptInterface(new JavascriptInterface(), "amp"); // allow javascript to call out
		}
		webview.setWebChromeClient(new WebChromeClient());
		webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		
		webview.setWillNotCacheDrawing(true);
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		loadWebviewContent(view);

		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				if (url.contains("share://")) {
					final String[] textNUrl = url.replaceFirst("share://", "").split("&");
					String xtxt = "";
					String httpTxt = "";
					for (int i = 0; i < textNUrl.length; i++) {
						if (textNUrl[i].contains("text=")) {
							final String s = textNUrl[i].replaceFirst("text=", "");
							try {
								xtxt = URLDecoder.decode(s, "UTF-8");
							} catch (final Exception e) {
							}
						} else
							if (textNUrl[i].contains("url=")) {
								final String s = textNUrl[i].replaceFirst("url=", "");
								try {
									httpTxt = URLDecoder.decode(s, "UTF-8");
								} catch (final Exception e) {
								}
							}
					}
					final String shareText = xtxt + "\n" + httpTxt;
					final Intent shareIntent = new Intent();
					shareIntent.setAction(Intent.ACTION_SEND);
					shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
					shareIntent.setType("text/plain");
					startActivity(shareIntent);
					return true;
				} else
					if (url.contains("spreo://")) {
						final String spreoId = url.substring(url.indexOf("spreo://") + 8);
						navManager.getSpreoIntent(getActivity(), spreoId);
						return true;
					} else
						if (url.contains("mailto:")) {
							// Turns the mailto link into an ACTION_SEND email intent with
							// recipient, subject, cc and body, then reloads the page.
							final MailTo mt = MailTo.parse(url);
							Log.d(TAG,"show email "+url);
							Intent i = new Intent(Intent.ACTION_SEND);
							i.setType("plain/text");
							i.putExtra(Intent.EXTRA_EMAIL,  new String[]{mt.getTo()});
							i.putExtra(Intent.EXTRA_SUBJECT,  mt.getSubject());
							i.putExtra(Intent.EXTRA_CC,  mt.getCc());
							i.putExtra(Intent.EXTRA_TEXT,  mt.getBody());
							startActivity(i);
							view.reload();
							return true;
						} else
							if (url.startsWith("internal")) {
								String rowId = url.replaceFirst("internal://", "");
								if (rowId.endsWith("/")) {
									rowId = rowId.substring(0, rowId.length() - 1);
								}
								final int itemId = ItemManager.getItemIdForItemSubItem(Integer.parseInt(rowId));
								final Item item = ItemManager.getItemForId(itemId);
								if (item != null && item.getId()>0){
                                    navManager.handleItemClickAndLoadActivity(getActivity(), 0,
                                            item);
								}
								else{
									Toast.makeText(getActivity(), R.string.page_not_found, Toast.LENGTH_LONG).show();
								}
								return true;
							}
				// Returning false lets the WebView load every other URL itself.
				return false;
			}
            @Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.i(TAG, "onPageFinished() url="+url);
				// Logs a website-view analytics event for each finished page with a non-empty URL.
				if (!Utils.isNullOrEmpty(url)){
					analyticsManager.logEvent(url,"WebView_ViewWebsite");
				}
		    }
		});
    }
    
    /**
     * Chooses the content source from the arguments. An "Html" value of "eula" loads the bundled
     * asset page, "attribution" builds the attribution text plus the Play Services licence text
     * and processes it in the background, and any other value shows an empty page. Without "Html",
     * a parking percentage is substituted into content synchronously; otherwise the stored content
     * goes through the background task.
     */
    public void loadWebviewContent(View view) {
        String htmlFile = getArguments().getString("Html");
        if (htmlFile != null) {
            String data = null;
            if (htmlFile.equalsIgnoreCase("eula")) {
                webview.loadUrl("file:///android_asset/eula.html");
            } else {
                if (htmlFile.equalsIgnoreCase("attribution")) {
                    data = ResourceUtils.loadResToString(R.raw.attribution, getActivity());
                    data += "Google Play Services <pre style=\"white-space:normal;\">" + GooglePlayServicesUtil.getOpenSourceSoftwareLicenseInfo(getActivity()) + "</pre>";
                }
                if (data != null) {
                    UpdateWebviewTask task = new UpdateWebviewTask(view);
                    task.execute(data);
                } else {
                    String htmldata = "<html><body></body></html>";
                    loadWebviewContent(htmldata, view);
                }
            }
        } else {
            if (getArguments().getString("parkingPercentFull") != null) {
                String percentFull = getArguments().getString("parkingPercentFull");
                String data =  content;
                // For a percentFull of "75", both the "%i%" placeholder and its entity-encoded
                // form become "75&#37;", which the page renders as 75%.
                String percentString = percentFull + "&#37;";
                data = data.replace("%i%", percentString);
                data = data.replace("&#37;i&#37;", percentString);

                final WebViewManager man = new WebViewManager(rootId);
                data = man.getHtmlContent(this, data, false, itemType);
                loadWebviewContent(data, view);
            } else {
                loadCachedFile(true, view);
            }
        }
    }

    /**
     * Load the cached content through the background update task
     */
    private void loadCachedFile(boolean firstLoad, View view) {
		// Sends the raw content argument through the background task.
		UpdateWebviewTask task = new UpdateWebviewTask(view);
		task.execute(content);
	}
    
    /**
     * Processes HTML off the UI thread. onPreExecute fades the web view out, sets the CSS flag and
     * shows the indicator. doInBackground runs the markup through WebViewManager. onPostExecute,
     * back on the UI thread, loads the result only when it differs from the raw content field,
     * then clears the flag and fades the view back in over 2000 ms.
     */
    private class UpdateWebviewTask extends AsyncTask<String, Void, String> {
    	
    	private View view;
    	
    	public UpdateWebviewTask(View view) {
			this.view = view;
		}

        @Override
        protected void onPreExecute() {

        	animateAlphaFadeCompat(webview,false, 2000);
        	cssUpdateInProgress = true;
            showProgressIndicator();
        }

        @Override
        protected String doInBackground(String... params) {
        	final WebViewManager man = new WebViewManager(rootId);
        	final String newContent = man.getHtmlContent(DataCollectionFragment.this, params[0], true, itemType);
            return newContent;
        }

        @Override
        protected void onPostExecute(String newContent) {
            super.onPostExecute(newContent);

            if (!newContent.equals(content)) {
            	loadWebviewContent(newContent, view);
            }
            // While an image download is still running, the indicator stays up;
            // onCompleteImageDownload hides it later.
            if (!imageDownloadInProgress) {
                hideProgressIndicator();
            }

           cssUpdateInProgress = false;

           animateAlphaFadeCompat(webview, true, 2000);    
        }
    }
    
    /**
     * Looks the web view up in the given view rather than using the field, so a null view makes
     * this a no-op. The background is made transparent so the fragment's background colour shows
     * through, and relative paths in the markup resolve against the app's drawable resources.
     */
    private void loadWebviewContent(String content, View view) {
		if (view != null) {

			WebView webview = (WebView) view.findViewById(R.id.webview);
			webview.setBackgroundColor(0x00000000);

			webview.loadDataWithBaseURL("file:///android_res/drawable/", content, "text/html", "UTF8", null);
		}
	}
    
    /**
     * Exposed to page scripts as "amp"; playMedia opens the given address with an ACTION_VIEW
     * intent typed audio/mpeg, and if no app can handle it the error is only logged.
     */
    public final class JavascriptInterface {
        @android.webkit.JavascriptInterface
        public void playMedia(String mediaAddress) {

        	Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(mediaAddress), "audio/mpeg");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "Error when starting player activity");
            }
        }
	}

    @Override
	public void onCompleteImageDownload() {

		// Mirrors onPostExecute: the indicator is hidden here only if the CSS update has already
		// finished.
		imageDownloadInProgress = false;

		if (!cssUpdateInProgress) {
			hideProgressIndicator();
		}
	}

	@Override
	public void reloadWebview(String content) {

		// The false argument clears only the in-memory cache and keeps disk files; the new content
		// then loads into the fragment's current root view.
		webview.clearCache(false);
		webview.clearView();

		loadWebviewContent(content, getView());
	}

	@Override
	public void onStartImageDownload() {
		
		// Setting the flag keeps onPostExecute from hiding the indicator before the download
		// completes.
		imageDownloadInProgress = true;
		showProgressIndicator();
	}


	/**
	 * Shows the indicator by making it visible, without animation.
	 */
	private void showProgressIndicator() {
    	if (progressIndicator != null) {
    		progressIndicator.setVisibility(View.VISIBLE);	
    	}    	
    }
    
    private void hideProgressIndicator() {
    	if (progressIndicator != null) {
            animateAlphaFadeCompat(progressIndicator, false, 1000);
    	}
    }
    
    
	/**
	 * On API 12 and later, alpha is animated over the given duration and the view stays VISIBLE,
	 * so a faded-out view is only transparent. On older versions the visibility switches at once
	 * and the duration is ignored.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	private void animateAlphaFadeCompat(View view, boolean fadeIn, int durationMillis) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			// view alpha ranges from 0 (transparent) to 1 (opaque)
			float alphaTarget = 0f;
			if (fadeIn) {
				alphaTarget = 1f;
			} 
			
			view.animate().alpha(alphaTarget).setDuration(durationMillis);
		} else {
			if (fadeIn) {
				view.setVisibility(View.VISIBLE);	
			} else {
				view.setVisibility(View.INVISIBLE);
			}
		}
	}
}
