/*
 * Runs the job-posting step where the employer writes screening questions, each with text choices
 * and one choice marked by a radio button as the answer. Choice rows are inflated into
 * answerContainer and tracked in choiceViews. Saving reads every row and builds a Section whose
 * TitleInfo items carry the text plus "Y" or "N". It is rejected unless a filled row is checked
 * and all titles differ; otherwise it joins questions and is shown through QuestionListAdapter.
 * Tapping a listed question rebuilds its rows for editing, and the lifecycle entry points restart
 * the app when Navigator.appState is null.
 */
package pk.meltatec.employer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.mihnati.employer.R;

import java.util.ArrayList;

import org.json.JSONObject;

import pk.ixrerix.model.JobAd;
import pk.ixrerix.model.Section;
import pk.ixrerix.model.TitleInfo;
import pk.ixrerix.util.JsonHelper;
import pk.meltatec.employer.adapter.QuestionListAdapter;

public class PostJobAddQuestionAwnserActivity extends Activity
{
	private SharedPreferences prefs;
	private CheckBox toggleCheckBox;
	private ImageButton nextButton;
	private Button writeOwnButton;
	/**
	 * In-progress post parsed from the "post_job_current" preference, with "{}" as the fallback
	 * string when the key is absent.
	 */
	private JSONObject postJobJson;
	/**
	 * Filled from postJobJson by the JobAd read calls when a requestCode 1 result arrives.
	 */
	private JobAd helper;
	private String[] versionNames = { "Cupcake", "Donut", "Eclair", "Froyo", "Gingerbread", "HoneyComb", "IceCream Sandwich", "Jellybean", "kitkat" };
	/**
	 * doneMode selects the done image for the next button; focusNewChoice is a one-shot flag that
	 * makes the next added row take focus and open the keyboard.
	 */
	private boolean doneMode, backPressed, focusNewChoice;
	private EditText hiddenEditText;
	private ArrayList<String> unusedListOne = new ArrayList<String>();
	private ArrayList<String> unusedListTwo = new ArrayList<String>();
	private ArrayList<String> unusedListThree = new ArrayList<String>();

	protected String flagOne = "false";
	protected String flagTwo = "false";
	protected String flagThree = "false";
	EditText choiceEditText;
	private TextView addQuestionText;
	private EditText questionInput;
	private ScrollView parentScroll;
	private ListView questionsList;
	private LinearLayout mainView;
	private QuestionListAdapter adapter;
	private ViewGroup answerContainer;
	private LinearLayout addOptionLayout;
	Section currentQuestion;
	/**
	 * Question pulled out of questions for editing, or null when none is open.
	 */
	private Section editingQuestion;
	/**
	 * Backing list for the adapter; positions from list taps index straight into it.
	 */
	ArrayList<Section> questions = new ArrayList<Section>();
	/**
	 * Scratch buffer filled during one save attempt and cleared on every outcome, so it never
	 * carries choices into the next attempt.
	 */
	ArrayList<TitleInfo> currentChoices = new ArrayList<TitleInfo>();
	/**
	 * Choice rows in display order, mirroring answerContainer's children; a row's index here is
	 * what a saved Section stores as its subtitle.
	 */
	private ArrayList<ViewGroup> choiceViews = new ArrayList<ViewGroup>();
	String lang = "";
	public Boolean enabled = false;
	/**
	 * Per-row scratch values that outlive the loop in the save handler, so each row's branch must
	 * set them before they are read.
	 */
	private String questionText = "";
	private String choiceText = "";
	private String answerFlag = "N";
	/**
	 * Reset to false on the duplicate path, so every save attempt starts with it false.
	 */
	boolean duplicateFound = false;
	boolean flagFour = false;
	/**
	 * Grows with each row added and is never reset, so row and radio tags stay unique for the life
	 * of the screen.
	 */
	int choiceId = 0;
	/**
	 * One-based index of the checked filled row, 0 meaning none; each save path returns it to 0.
	 */
	private Integer selectedIndex = 0;

	@Override
	protected void onResume()
	{
		super.onResume();
		// Without appState the app is restarted and this screen closes rather than running on.
		if ((Navigator.appState == null))
		{
			Navigator.restartApp(this);
			finish();
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Stop is reported unconditionally, while onStart reports start only when appState exists.
		GoogleAnalytics.getInstance(this).reportActivityStop(this);

	}

	@Override
	protected void onStart()
	{
		super.onStart();
		if ((Navigator.appState == null))
		{
			Navigator.restartApp(this);
			finish();
		}
		else
		{
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if ((Navigator.appState == null))
		{
			Navigator.restartApp(this);
			finish();
		}
		else
		{
			Navigator.setPostJobStep(3);
			setContentView(R.layout.post_job_ques_layout);
			setupActionBar();
			hiddenEditText = (EditText) findViewById(R.id.et_hidden);
			// Focus goes to the hidden field so the question and choice inputs do not start
			// focused.
			hiddenEditText.requestFocus();
			currentQuestion = new Section();
			prefs = PreferenceManager.getDefaultSharedPreferences(this);
			helper = new JobAd();
			postJobJson = JsonHelper.parseObject(prefs.getString("post_job_current", "{}"));
			initViews();
			// The form opens with two empty rows, the count at which updateCrossIcons still hides
			// the remove icons.
			addChoiceField("");
			addChoiceField("");
			refreshJobData();
			setListeners();
			

			if (Navigator.getBrandName(this).equals("mihnati"))
			{
				applyMihnatiTheme();
			}
		}
	}

	@SuppressLint("NewApi")
	private void applyMihnatiTheme()
	{
		// Blue action bar and the next-button selector; in done mode the done selector replaces
		// it.
		findViewById(R.id.actionBar).setBackgroundDrawable(getResources().getDrawable(R.color.blue));

		nextButton.setImageResource(R.drawable.selector_sign_up_next_btn);
		if (doneMode)
		{
			if (Navigator.getBrandName(this).equals("mihnati"))
			{
			    nextButton.setImageResource(R.drawable.selector_done_btn);
			}
			else
			{
				if (Navigator.settings.getString("lang", "").equals("ar"))
				{
					nextButton.setImageResource(R.drawable.selector_done_btn);
				}
				else
				{
					nextButton.setImageResource(R.drawable.selector_done_btn);
				}
			}

		}

	}

	private void setupActionBar()
	{
		ImageButton leftIcon = (ImageButton) findViewById(R.id.ab_left_icon);
		ImageButton rightIcon = (ImageButton) findViewById(R.id.ab_right_icon);
		TextView heading = (TextView) findViewById(R.id.ab_heading);
		heading.setText(getResources().getString(R.string.refine_your_applicant_pool_screen_title));
		// The left action-bar icon behaves like the system back key, including its slide
		// animation.
		leftIcon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		Navigator.applyButtonStyle(rightIcon);

	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 reloads the stored post and refreshes this screen from it.
		if (requestCode == 1)
		{
			postJobJson = JsonHelper.parseObject(prefs.getString("post_job_current", "{}"));
			JobAd.readBasicJson(helper, postJobJson);
			JobAd.readRequirementsJson(helper, postJobJson);
			JobAd.readDescriptionJson(helper, postJobJson);
			refreshJobData();
			hiddenEditText.requestFocus();
		}
	}

	@Override
	public void onBackPressed()
	{
		// backPressed is recorded only in done mode, before the activity finishes.
		if (doneMode)
		{
			backPressed = true;
		}
		super.onBackPressed();
		// Called after super so the slide-out animation applies to this activity's closing
		// transition.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	private void setListeners()
	{
		addQuestionText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Save handler: the question title comes from questionInput; every choice row is
				// then classified.
				Section ques = new Section();
				ques.setTitle(questionInput.getText().toString());
				// Example: rows "A" unchecked, "B" checked, "" unchecked give items A/N and B/Y,
				// subtitle "1" and selectedIndex 2; the empty row adds nothing.
				for (Integer i = 0; i < choiceViews.size(); i++)
				{
					TitleInfo item = new TitleInfo();
					// A checked row counts as the answer only if its trimmed text is non-empty; a
					// checked empty row falls to the else branch and is skipped.
					if (!(((EditText) choiceViews.get(i).findViewById(R.id.et_question)).getText().toString().trim()).equals("")
							&& ((RadioButton) choiceViews.get(i).findViewById(R.id.radioButton)).isChecked())
					{
						// Subtitle holds the zero-based row index of the answer, and label its
						// text.
						ques.setSubtitle(String.valueOf(i));
						choiceText = ((EditText) choiceViews.get(i).findViewById(R.id.et_question)).getText().toString().trim();
						selectedIndex = i + 1;
						ques.setLabel(choiceText);
						answerFlag = "Y";
					}
					else
					{
						questionText = ((EditText) choiceViews.get(i).findViewById(R.id.et_question)).getText().toString().trim();
						answerFlag = "N";
					}
					// Rows with empty text leave questionText empty and add no item.
					if (!questionText.equals("") && answerFlag.equalsIgnoreCase("N"))
					{
						item.setTitle(questionText);
						item.setSubtitle("N");
						currentChoices.add(item);
					}
					else if (!choiceText.equals("") && answerFlag.equalsIgnoreCase("Y"))
					{
						item.setTitle(choiceText);
						item.setSubtitle("Y");
						currentChoices.add(item);
					}
				}
				// Nothing is saved unless some filled row was checked.
				if (selectedIndex > 0)
				{
					// Pairwise title comparison; "A" and "A" in any two rows sets duplicateFound
					// and blocks the save.
					for (int i = 0; i < currentChoices.size(); i++)
					{
						for (int j = i + 1; j < currentChoices.size(); j++)
						{
							if (currentChoices.get(i).getTitle().equals(currentChoices.get(j).getTitle()))
							{
								duplicateFound = true;
							}
						}
					}
					if (!duplicateFound)
					{
						selectedIndex = 0;
						// Items are copied because currentChoices is cleared right after and
						// reused by later saves.
						ArrayList<TitleInfo> itemstemp = new ArrayList<TitleInfo>();
						for (Integer i = 0; i < currentChoices.size(); i++)
						{
							TitleInfo a = new TitleInfo();
							a.setTitle(currentChoices.get(i).getTitle());
							a.setSubtitle(currentChoices.get(i).getSubtitle());
							itemstemp.add(a);
						}

						ques.setItems(itemstemp);
						questions.add(ques);
						// The saved Section replaces any question pulled out for editing, which is
						// not put back.
						editingQuestion = null;
						// The form resets to a blank title and two empty rows for the next
						// question.
						answerContainer.removeAllViews();
						currentChoices.clear();
						choiceViews.clear();
						addChoiceField("");
						addChoiceField("");
						questionInput.setText("");
						adapter = new QuestionListAdapter(PostJobAddQuestionAwnserActivity.this, questions);
						questionsList.setAdapter(adapter);
						// Called by hand so the list's height is recomputed after a question is
						// added.
						onWindowFocusChanged(true);
					}
					else
					{
						// Every failure path clears the buffer and counters so the next tap starts
						// fresh.
						duplicateFound = false;
						selectedIndex = 0;
						Toast.makeText(PostJobAddQuestionAwnserActivity.this, "Some duplicate Choices", Toast.LENGTH_LONG).show();
						if (currentChoices != null)
						{
							currentChoices.clear();
						}
					}
				}
				else
				{
					Toast.makeText(PostJobAddQuestionAwnserActivity.this, "Please choose one", Toast.LENGTH_LONG).show();
					if (currentChoices != null)
					{
						currentChoices.clear();
					}
				}

			}

		});

		toggleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					mainView.setVisibility(View.VISIBLE);
				}
				else
				{
					// INVISIBLE hides the question area but keeps its space in the layout.
					mainView.setVisibility(View.INVISIBLE);
				}
			}
		});

		questionsList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Editing takes the question out of the list. It comes back if it is saved again
				// through addQuestionText or another question is tapped, so leaving the screen
				// mid-edit drops it.
				Section tapped = questions.get(position);
				questions.remove(position);
				// A question already open for editing returns to the end of the list, so repeated
				// taps reorder questions.
				if (editingQuestion != null)
				{
					questions.add(editingQuestion);
				}
				currentQuestion = tapped;
				editingQuestion = currentQuestion;
				adapter.notifyDataSetChanged();
				// Clearing first forces a text change even when the tapped title matches the
				// current input.
				questionInput.setText("");
				questionInput.setText(currentQuestion.getTitle());
				// Rows are rebuilt from the Section's items, restoring each text and checked
				// state.
				answerContainer.removeAllViews();
				choiceViews.clear();
				for (int i = 0; i < currentQuestion.getItems().size(); i++)
				{
					addChoice((TitleInfo) currentQuestion.getItems().get(i));
				}

			}
		});

		addOptionLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Only rows added by this tap take focus; rows added while loading or resetting do
				// not.
				focusNewChoice = true;
				addChoiceField("");
			}
		});

		nextButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});

	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		      super.onWindowFocusChanged(hasFocus);
		      // Passes the list, the scroll view and the list's measured height to
		      // Navigator.adjustListHeight.
		      Navigator.adjustListHeight(questionsList,0,parentScroll,questionsList.getMeasuredHeight());
	}
	
	

	private void refreshJobData()
	{
		
	}

	private void initViews()
	{
		toggleCheckBox = (CheckBox) findViewById(R.id.checkBox);
		parentScroll = (ScrollView) findViewById(R.id.sv_parent);
		writeOwnButton = (Button) findViewById(R.id.write_own);
		addQuestionText = (TextView) findViewById(R.id.tv_add_question);
		questionInput = (EditText) findViewById(R.id.et_question);
		addOptionLayout = (LinearLayout) findViewById(R.id.ll_add_option);
		nextButton = (ImageButton) findViewById(R.id.NextStepBtn);
		mainView = (LinearLayout) findViewById(R.id.ll_mainView);
		answerContainer = (LinearLayout) findViewById(R.id.ll_add_awnser_container);
		questionsList = (ListView) findViewById(R.id.listOfQuestions);

		if (doneMode)
		{
			if (Navigator.getBrandName(this).equals("mihnati"))
			{
				nextButton.setImageResource(R.drawable.selector_done_btn);
			}
			else
			{
				if (Navigator.settings.getString("lang", "").equals("ar"))
				{
					nextButton.setImageResource(R.drawable.selector_done_btn);
				}
				else
				{
					nextButton.setImageResource(R.drawable.selector_done_btn);
				}
			}
		}

		// answerContainer is bound to the same view id as a few lines above.
		answerContainer = (ViewGroup) findViewById(R.id.ll_add_awnser_container);
		if ("Mihnati".equalsIgnoreCase("shb"))
		{
			answerContainer.setVisibility(View.GONE);
		}

	}

	/**
	 * Inflates one empty choice row, registers it in answerContainer and choiceViews, and wires
	 * its radio button and remove icon.
	 */
	void addChoiceField(String choiceText)
	{
		ViewGroup root;
		lang = Navigator.settings.getString("lang", "");
		RadioButton tempCheck;
		ImageView tempImage;
		// Arabic uses its own row layout with right-aligned text.
		if (lang.equals("ar"))
		{

			root = (ViewGroup) getLayoutInflater().inflate(R.layout.specific_task_layout_ar, null);
			// Row and radio button share choiceId as tag, which is how a radio click finds its own
			// row.
			root.setTag(choiceId);
			answerContainer.addView(root);
			choiceViews.add(root);
			tempImage = (ImageView) root.findViewById(R.id.iv_question_cross);
			// Starts hidden; updateCrossIcons decides whether it shows.
			tempImage.setVisibility(View.INVISIBLE);
			choiceEditText = (EditText) root.findViewById(R.id.et_question);
			tempCheck = (RadioButton) root.findViewById(R.id.radioButton);
			choiceEditText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			choiceEditText.setSelection(choiceEditText.length());
			tempCheck.setTag(choiceId);
		}
		else
		{
			root = (ViewGroup) getLayoutInflater().inflate(R.layout.post_job_awnser_choice_item, null);
			root.setTag(choiceId);
			answerContainer.addView(root);
			choiceViews.add(root);
			tempImage = (ImageView) root.findViewById(R.id.iv_question_cross);
			tempImage.setVisibility(View.INVISIBLE);
			choiceEditText = (EditText) root.findViewById(R.id.et_question);
			tempCheck = (RadioButton) root.findViewById(R.id.radioButton);
			tempCheck.setTag(choiceId);
			updateCrossIcons(choiceViews.size());
		}
		// Rows sit in separate layouts, so this click handler keeps a single selection itself:
		// check the clicked radio and uncheck the rest.
		tempCheck.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (v.getTag() != null)
				{
					for (int i = 0; i < choiceViews.size(); i++)
					{
						ViewGroup someLayout = choiceViews.get(i);
						if (someLayout.getTag() != null && someLayout.getTag().equals(v.getTag()))
						{
							((RadioButton) v).setChecked(true);
						}
						else
						{
							// Only direct children of a row are searched, so a radio button nested
							// deeper would stay checked.
							for (int j = 0; j < someLayout.getChildCount(); j++)
							{
								View v2 = someLayout.getChildAt(j);
								if (v2 instanceof RadioButton)
								{
									((RadioButton) v2).setChecked(false);
								}
							}
						}
					}
				}
			}
		});
		// The icon's parent is the row and the row's parent the container, so this removes the
		// whole row and drops it from choiceViews.
		tempImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((ViewGroup) v.getParent().getParent()).removeView((View) v.getParent());
				choiceViews.remove(v.getParent());
				updateCrossIcons(choiceViews.size());
			}
		});
		// focusNewChoice is cleared at once so only this row grabs focus.
		if (focusNewChoice)
		{
			focusNewChoice = false;
			choiceEditText.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(choiceEditText, InputMethodManager.SHOW_IMPLICIT);
		}
		
		choiceEditText.setText(choiceText);
		// Incremented after tagging so the next row gets a new tag.
		choiceId++;
	}

	/**
	 * Same row setup as addChoiceField, but text and checked state come from a saved TitleInfo.
	 */
	void addChoice(TitleInfo choice)
	{
		ViewGroup root;
		lang = Navigator.settings.getString("lang", "");
		RadioButton tempCheck;
		ImageView tempImage;
		if (lang.equals("ar"))
		{

			root = (ViewGroup) getLayoutInflater().inflate(R.layout.specific_task_layout_ar, null);
			root.setTag(choiceId);
			answerContainer.addView(root);
			choiceViews.add(root);
			tempImage = (ImageView) root.findViewById(R.id.iv_question_cross);
			tempImage.setVisibility(View.INVISIBLE);
			choiceEditText = (EditText) root.findViewById(R.id.et_question);
			tempCheck = (RadioButton) root.findViewById(R.id.radioButton);
			choiceEditText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			choiceEditText.setSelection(choiceEditText.length());
			tempCheck.setTag(choiceId);
		}
		else
		{
			root = (ViewGroup) getLayoutInflater().inflate(R.layout.post_job_awnser_choice_item, null);
			root.setTag(choiceId);
			answerContainer.addView(root);
			choiceViews.add(root);
			tempImage = (ImageView) root.findViewById(R.id.iv_question_cross);
			tempImage.setVisibility(View.INVISIBLE);
			choiceEditText = (EditText) root.findViewById(R.id.et_question);
			tempCheck = (RadioButton) root.findViewById(R.id.radioButton);
			tempCheck.setTag(choiceId);
			updateCrossIcons(choiceViews.size());
		}
		choiceEditText.setText(choice.getTitle());
		// "Y", in any case, marks the saved answer; anything else leaves the radio unchecked.
		if (choice.getSubtitle().equalsIgnoreCase("Y"))
		{
			tempCheck.setChecked(true);
		}
		else
		{
			tempCheck.setChecked(false);
		}
		tempCheck.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (v.getTag() != null)
				{
					for (int i = 0; i < choiceViews.size(); i++)
					{
						ViewGroup someLayout = choiceViews.get(i);
						if (someLayout.getTag() != null && someLayout.getTag().equals(v.getTag()))
						{
							((RadioButton) v).setChecked(true);
						}
						else
						{
							for (int j = 0; j < someLayout.getChildCount(); j++)
							{
								View v2 = someLayout.getChildAt(j);
								if (v2 instanceof RadioButton)
								{
									((RadioButton) v2).setChecked(false);
								}
							}
						}
					}
				}
			}
		});
		tempImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((ViewGroup) v.getParent().getParent()).removeView((View) v.getParent());
				choiceViews.remove(v.getParent());
				updateCrossIcons(choiceViews.size());
			}
		});
		if (focusNewChoice)
		{
			focusNewChoice = false;
			choiceEditText.requestFocus();

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(choiceEditText, InputMethodManager.SHOW_IMPLICIT);
		}

		choiceId++;
		// Runs for both layouts, so icons reflect the count after editing rows load.
		updateCrossIcons(choiceViews.size());
	}

	// Remove icons are shown only while more than two choices exist
	public void updateCrossIcons(int isVisibile)
	{
		// A count of zero changes nothing.
		if (isVisibile >= 1)
		{

			for (int i = 0; i < choiceViews.size(); i++)
			{
				ViewGroup someLayout = choiceViews.get(i);
				for (int j = 0; j < someLayout.getChildCount(); j++)
				{
					View v = someLayout.getChildAt(j);
					if (v instanceof ImageView)
					{
						// Example: adding a third row gives 3 and shows every row's icon; removing
						// one gives 2 and hides them all.
						if (isVisibile > 2)
						{
							((ImageView) v).setVisibility(View.VISIBLE);
						}
						else
						{
							((ImageView) v).setVisibility(View.INVISIBLE);
						}
					}
				}
			}
		}
	}
}
