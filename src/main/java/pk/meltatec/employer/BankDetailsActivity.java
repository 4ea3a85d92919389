/*
 * Lets the user choose a bank and an account owner, enter an account title, and type the account
 * number one character per box, then posts these details to the server. Bank data comes from
 * Navigator.banks, which LoadBanksTask fetches when it is empty. populateBanks turns that data
 * into per-index format, hint and code maps, and restoreSelections fills the form from
 * Navigator.bankAccount. selectBank rebuilds the digit boxes for the chosen bank. saveBankDetails
 * checks the input and runs SaveBankTask, whose handler writes the sent values back into
 * Navigator.bankAccount and decides whether to finish, open verification or show the wallet. State
 * is shared through static Navigator fields (apiResponse, currentTask, progressDialog) and the
 * static instance field.
 */
package pk.meltatec.employer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks;
import com.google.android.gms.common.GooglePlayServicesClient.OnConnectionFailedListener;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.mihnati.employer.R;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import pk.ixrerix.util.ConnectivityReceiver;
import pk.ixrerix.util.ConnectivityReceiver.ConnectivityListener;
import pk.belvezo.TextPair;

/**
 * Screen for adding or changing the stored bank account; it reports connectivity changes through
 * ConnectivityListener and implements the Play services callbacks with empty bodies.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
/**
 * lets the employer add or change bank account details
 * 
 */

public class BankDetailsActivity extends com.actionbarsherlock.app.SherlockFragmentActivity implements ConnectionCallbacks, OnConnectionFailedListener, ConnectivityListener {

    /**
     * Static reference set in bindViews; listeners, dialogs, toasts and both tasks use it as their
     * Context and to finish the screen, so it points at the most recently bound instance.
     */
    public static BankDetailsActivity instance;
    // ui elements
    private ImageView detailHintIcon;
    private RelativeLayout accountNumberHolder, saveAndAddBalanceLayout, saveLayout, mainLayout, verifyLayoutButton;
    private LinearLayout verifyLayout, accountLayout;
    private Button errorActionButton;
    private HorizontalScrollView seatsScrollView;
    private ScrollView scrollView;
    private TextView accountNumberHeading, bankLabelText, noTicketsText, errorDescriptionText, relationshipNumberText;
    /**
     * One inflated item view per character of the longest format of the selected bank; each
     * selectBank call replaces the whole array, and readAccountNumber and restoreSelections index
     * into it.
     */
    private View accountItemView, accountDigitViews[] = null;
    private Spinner bankSpinner, accountOwnerSpinner;
    private EditText accountTitleInput, hiddenInput;
    private View errorMessageView;
    private LayoutInflater layoutInflater;
    private List<String> bankNames;
    private ArrayAdapter<String> ownerAdapter, bankAdapter;
    private ConnectivityReceiver connectivityHelper;
    private ImageView whatIcon;
    /**
     * Starts true, so the first onItemSelected callback the bank spinner delivers is swallowed and
     * only resets the flag; restoreSelections already calls selectBank directly, and later user
     * picks go through the listener.
     */
    boolean skipNextSelection = true;
    // variables
    private String bankLabel, accountNumberHint, selectedBankId,
            selectedAccountFormat;
    /**
     * After selectBank this holds only the longest single format token, whose length is the number
     * of digit boxes; selectedAccountFormat keeps the full space-separated list for
     * restoreSelections.
     */
    String accountFormat;
    /**
     * The three maps are keyed by spinner position, which is also the index into Navigator.banks;
     * for example index 2 maps to that bank's format string such as "1234 123456", its hint text
     * and its bank code.
     */
    HashMap<Integer, String> accountFormats = new HashMap<Integer, String>();
    HashMap<Integer, String> accountHints = new HashMap<Integer, String>();
    HashMap<Integer, String> bankCodes = new HashMap<Integer, String>();
    /**
     * restoreSelections matches the stored owner against these strings through the adapter,
     * falling back to position 0 ("Me").
     */
    private String[] accountOwnerOptions = {"Me", "Other"};
    /**
     * Set by selectBank and read by the title Done action and by the SCB check in saveBankDetails,
     * so both follow the last bank passed to selectBank.
     */
    private int selectedBankIndex;
    /**
     * Loop counter of the wiring loop in selectBank; the watchers and focus listeners capture
     * final local views, not this field.
     */
    private int digitIndex;
    /**
     * Request code handed to Navigator.openNetworkSettings by the Settings button of the "10"
     * error.
     */
    int settingsRequestCode = 100;
    /**
     * Read from the boolean "finish" extra; when true the save-and-add-balance button is hidden
     * and any successful save returns RESULT_OK and finishes.
     */
    private boolean finishOnSave;
    /**
     * Body of the latest request; applySavedDetails reads the saved values back from it, so it
     * must still be the body sent by saveBankDetails when SaveBankTask completes. loadBanks also
     * replaces it with an empty object.
     */
    private JSONObject requestJson;
    SlidingMenu slidingMenu;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null appState means the session state is gone; the app is restarted and this screen
        // finishes without a layout, so none of the setup below runs.
        if (Navigator.appState == null) {
            // check for session flag consistency and integrity
            Navigator.restartApp(this);
            finish();
        } else {
            // this will set layout
            setContentView(R.layout.activity_bank_details);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            // Marks this screen as the current one for Navigator.
            Navigator.activeActivity = this;
            // bind heading bar
            setupActionBar();
            // set up ui elements
            bindViews();
            // setup click listeners on ui elements
            setupClickListeners();
            // setupClickListeners above also assigns layoutInflater and accountLayout, which
            // selectBank needs, so loading or showing banks must come after it; with cached banks,
            // populateBanks and selectBank run right away in onCreate.
            initPlaceholder();
            // load banks
            loadOrShowBanks();
        }
    }

    @SuppressWarnings("unchecked")
    private void initPlaceholder() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Same session check as onCreate; the activity-start report is sent only when the state is
        // present, while onStop reports the stop in every case.
        if (Navigator.appState == null) {
            // check for session flag consistency and integrity
            Navigator.restartApp(this);
            finish();
        } else {
            // invoke analytics method
            GoogleAnalytics.getInstance(this).reportActivityStart(this);
        }
    }
    @Override
    protected void onStop() {
        super.onStop();

        // invoke analytics method
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is paired with the unregister in onPause; while registered,
        // onConnectivityChanged can swap a visible error for a Retry prompt.
        if (Navigator.appState == null) {
            // check for session flag consistency and integrity
            Navigator.restartApp(this);
            finish();
        } else {
            // register connectivity listener
            connectivityHelper.register(this, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // unregister connectivity listener
        connectivityHelper.unregister(this);
    }



    /**
     * Called from selectBank each time a bank is chosen, replacing the previous listener. On Done,
     * focus moves to the verify button for an SCB bank, otherwise to the first digit box.
     * Returning false lets the default Done handling run as well.
     */
    public void setupAccountTitleInput() {
        accountTitleInput.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Uses selectedBankIndex, which selectBank sets before it schedules this
                    // setup.
                    if (bankCodes.get(selectedBankIndex).equalsIgnoreCase("SCB")) {
                        verifyLayoutButton.requestFocus();
                    } else {
                        accountDigitViews[0].requestFocus();
                    }
                }
                return false;
            }

        });
    }

    /**
     * Each button maps to saveBankDetails(actionType, openVerify): verify gives (1, true),
     * save-and-add-balance gives (2, false), and plain save gives (1, false). SaveBankTask opens
     * the wallet for action 2 unless finishOnSave is set.
     */
    private void setupClickListeners() {
        verifyLayoutButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                saveBankDetails(1, true);
            }
        });
        saveAndAddBalanceLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                saveBankDetails(2, false);
            }
        });
        detailHintIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shows the hint text of the currently selected bank, which populateBanks built
                // from every non-empty format's hint.
                Navigator.showMessageDialog(instance, "Account Number Hint", accountNumberHint, 1, 3);
            }
        });
        whatIcon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Navigator.showMessageDialog(instance, "Why?", Navigator.bankDetailsGuideLine, 1, 3);
            }
        });
        bankSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // After the first callback, each pick re-applies the position without animation,
                // clears the account title and rebuilds the digit boxes for the new bank.
                if (!skipNextSelection) {
                    bankSpinner.setSelection(position, false);
                    int selectedIndex = bankSpinner.getSelectedItemPosition();
                    accountTitleInput.setText("");
                    BankDetailsActivity.this.selectBank(selectedIndex);
                } else
                    skipNextSelection = false;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        saveLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                saveBankDetails(1, false);
            }
        });
        // Assigned here rather than in bindViews; selectBank inflates into accountLayout using
        // this inflater, so setupClickListeners must run before any bank is selected.
        layoutInflater = (LayoutInflater) getApplicationContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        accountLayout = (LinearLayout) findViewById(R.id.account_layout);

    }

    /**
     * this will load the list of banks from the server
     */
    protected void loadBanks() {
        // Without a network, error code "10" is shown and its button opens network settings;
        // otherwise the main content stays invisible until populateBanks makes it visible.
        if (Navigator.isNetworkAvailable(this)) {
            // hide content while loading
            mainLayout.setVisibility(View.INVISIBLE);
            /* clear api response stores */
            Navigator.apiResponse.reset();
            // The GET carries appKey and appId as parameters and an empty JSON body. The task is
            // stored in Navigator.currentTask so cancelling the progress dialog can cancel it.
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("appKey", Navigator.appKey));
            nameValuePairs.add(new BasicNameValuePair("appId", Navigator.appId));
            requestJson = new JSONObject();
            Navigator.ApiRequest request = new Navigator.ApiRequest();
            request.method = "GET";
            request.url = getResources().getString(R.string.rest_get_banks);
            request.params = nameValuePairs;
            request.body = requestJson;
            Navigator.currentTask = new LoadBanksTask().execute(request);

        } else showError(getResources().getString(R.string.network_not_available), false, "10");
    }

    /**
     * Concatenates the boxes from left to right; a box holding only the " " placeholder adds
     * nothing, so blank boxes shorten the result. For example boxes "1", " ", "2" give "12", which
     * isValidAccountNumber then checks by length.
     */
    private String readAccountNumber() {
        String number = "";
        for (int k = 0; k < accountFormat.length(); k++) {
            // get the item view from every digit view
            EditText itemView = (EditText) accountDigitViews[k].findViewById(R.id.account_item);
            number += itemView.getText().toString().trim().equals("") ? "" : itemView.getText()
                    .toString();

        }
        return number;
    }

    /**
     * Rebuilds the digit entry for the bank at bankIndex. With format "1234 123456" the loop keeps
     * the longer token, so six boxes are made; when two tokens have equal length the later one is
     * kept because the comparison is strict.
     */
    private void selectBank(final int bankIndex) {

        this.selectedBankIndex = bankIndex;
        accountFormat = accountFormats.get(bankIndex);

        selectedAccountFormat = accountFormat;
        String bankCode = bankCodes.get(bankIndex);
        accountNumberHint = accountHints.get(bankIndex);
        String[] formats = accountFormat.split(" ");
        accountFormat = "";
        for (int i = 0; i < formats.length; i++) {

            accountFormat = accountFormat.length() > formats[i].length() ? accountFormat
                    : formats[i];

            // bankLabel joins every format with " or ", so "1234 123456" gives "1234 or 123456".
            // isValidAccountNumber later splits this label on " or ".
            if (i == 0)
                bankLabel = formats[i];
            else
                bankLabel += " or " + formats[i];
        }

        bankLabel = bankLabel;
        // Label and visibility updates go through runOnUiThread; when selectBank is already on the
        // UI thread, they run at once.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                bankLabelText.setText(bankLabel);
            }
        });
        // initialize all text views with " "
        accountDigitViews = new View[accountFormat.length()];
        // Every box starts with a single space placeholder, so deleting a real character leaves "
        // ". Deleting the placeholder empties the box, and the watcher detects that as a delete
        // key.
        for (int i = 0; i < accountFormat.length(); i++) {
            accountItemView = layoutInflater.inflate(R.layout.account_number_item_bankdetails,
                    null);
            accountDigitViews[i] = accountItemView;
            EditText itemView = (EditText) accountDigitViews[i].findViewById(R.id.account_item);
            itemView.setText(" ");

        }
        // Links each box to its neighbours: the first box has no previous one, and the last has no
        // next one and gets the Done action, which ends entry on the final box.
        for (digitIndex = 0; digitIndex < accountFormat.length(); digitIndex++) {
            final EditText presentView, nextView, previousView;
            if (digitIndex == 0) {
                previousView = null;
                presentView = (EditText) accountDigitViews[digitIndex]
                        .findViewById(R.id.account_item);
                nextView = (EditText) accountDigitViews[digitIndex + 1]
                        .findViewById(R.id.account_item);
            } else if (digitIndex == accountFormat.length() - 1) {
                previousView = (EditText) accountDigitViews[digitIndex - 1]
                        .findViewById(R.id.account_item);
                presentView = (EditText) accountDigitViews[digitIndex]
                        .findViewById(R.id.account_item);
                nextView = null;
                presentView.setImeOptions(EditorInfo.IME_ACTION_DONE);

            } else {
                previousView = (EditText) accountDigitViews[digitIndex - 1]
                        .findViewById(R.id.account_item);
                presentView = (EditText) accountDigitViews[digitIndex]
                        .findViewById(R.id.account_item);
                nextView = (EditText) accountDigitViews[digitIndex + 1]
                        .findViewById(R.id.account_item);
            }

            // The watcher keeps each box at exactly one character and moves focus: forward after a
            // character is entered, and backward when delete is pressed in a box that already
            // showed only the placeholder.
            presentView.addTextChangedListener(new TextWatcher() {
                // Per-box state captured in beforeTextChanged: the previous length and previous
                // single character. skipChange marks the callback caused by the watcher's own
                // setText(" ").
                int lastLength;
                boolean skipChange;
                private char lastChar;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The setText(" ") below triggers this callback again; skipChange is set just
                    // before that call so the re-entrant callback is ignored.
                    if (skipChange) {
                        skipChange = false;
                        return;
                    }
                    // An empty box means the placeholder or a character was deleted. The
                    // placeholder is put back with the caret after it, and focus steps back only
                    // if the text before the delete was the placeholder, so a first delete clears
                    // a box and a second one moves left.
                    if (s == null || s.length() == 0) {
                        // delete key is pressed
                        skipChange = true;
                        presentView.setText(" ");
                        presentView.setSelection(1);

                        if (lastLength > 0 && lastChar == ' ')
                            if (previousView != null)
                                previousView.requestFocus();
                        return;
                    }
                    // A single character keeps the caret at its end and, unless the check below
                    // returns first, moves focus to the next box.
                    if (s.length() == 1) {
                        presentView.setSelection(1);
                        if (s.equals(" "))
                            return;
                        if (nextView != null)
                            nextView.requestFocus();
                    }
                    // appased a character
                    if (s.length() > 1) {
                        // 2 chracter
                        if (lastChar == s.charAt(s.length() - 1)) {
                            // take first
                            presentView.setText(s.charAt(0) + "");
                        } else
                            presentView.setText(s.charAt(1) + "");
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    if (skipChange)
                        return;
                    // Records the text as it was before the edit, for the delete and two-character
                    // cases above; programmatic resets are skipped so they do not overwrite it.
                    lastLength = s == null || s.length() < 1 ? 0 : s.length();
                    if (s != null && s.length() == 1)
                        lastChar = s.charAt(0);

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            // On focus the caret goes after the single character, so the next key produces the
            // two-character case; the placeholder keeps position 1 in range.
            presentView.setOnFocusChangeListener(new OnFocusChangeListener() {

                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        presentView.setSelection(1);
                    }
                }
            });
        }
        // Old boxes are removed before the new set is added, so switching banks never leaves stale
        // digits behind.
        accountLayout.removeAllViews();
        for (int i = 0; i < accountDigitViews.length; i++) {
            // append account item to account layout
            accountLayout.addView(accountDigitViews[i]);
        }

        // SCB banks are verified through the verify layout and relationship number, so the
        // account-number holder is hidden and the first box is pre-set to "0". Other banks show
        // the account-number holder instead.
        if (bankCode.equalsIgnoreCase("SCB")) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    verifyLayout.setVisibility(View.VISIBLE);
                    setupAccountTitleInput();
                    relationshipNumberText.setVisibility(View.VISIBLE);
                    accountNumberHolder.setVisibility(View.GONE);

                }
            });

            if (accountDigitViews.length > 0) {
                accountNumberHeading.setText("Relationship Number");
                EditText itemView = (EditText) accountDigitViews[0].findViewById(R.id.account_item);
                itemView.setText("0");
            }

        } else {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    verifyLayout.setVisibility(View.GONE);
                    accountNumberHolder.setVisibility(View.VISIBLE);
                    relationshipNumberText.setVisibility(View.GONE);
                    setupAccountTitleInput();
                }
            });
            accountNumberHeading.setText("Account Number");

        }
    }

    /**
     * Builds and posts the bank details. The verify path (openVerify) skips the length check on
     * the number and sends an empty account number. Every path needs a non-blank title and details
     * that differ from Navigator.bankAccount. If no network is available, only the dialog is
     * dismissed and a toast is shown.
     */
    protected void saveBankDetails(int actionType, boolean openVerify) {
        if (Navigator.isNetworkAvailable(this)) {
            /* clear api response stores */
            Navigator.apiResponse.reset();
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            requestJson = new JSONObject();

            try {
                // adding bank details to api request
                String accountNumber = readAccountNumber();
                // For example, with label "1234 or 123456" a four- or six-digit entry passes,
                // while five digits fail and lead to the toast below or, for an SCB bank, a silent
                // return.
                boolean validAccount = isValidAccountNumber(accountNumber);
                if (openVerify || validAccount) {
                    if (accountTitleInput.getText().toString().trim().equals("")) {
                        Toast.makeText(this, "Please enter account title", Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }

                    // Identical details produce a toast and no request, so resaving the same
                    // account does not call the server.
                    if (!isUnchangedDetails(accountNumber)) {
                        String accountTitle = Navigator.encodeText(accountTitleInput.getText().toString());
                        nameValuePairs.add(new BasicNameValuePair("appKey", Navigator.appKey));
                        nameValuePairs.add(new BasicNameValuePair("appId", Navigator.appId));

                        nameValuePairs.add(new BasicNameValuePair("user_id", Navigator.companyProfile.getUserId()));
                        requestJson.put("accountOwner", accountOwnerSpinner.getSelectedItem());
                        requestJson.put("bankName", bankSpinner.getSelectedItem());
                        requestJson.put("accountName", accountTitle);
                        // selectedBankId and the bankCode field both come from getSecond of the
                        // same Navigator.banks entry at the spinner position; applySavedDetails
                        // stores the id in Navigator.selectedBankId.
                        selectedBankId = Navigator.banks.get(bankSpinner.getSelectedItemPosition())
                                .getSecond();
                        requestJson.put("bankCode",
                                bankCodes.get(bankSpinner.getSelectedItemPosition()) + "");

                        if (!openVerify) {
                            requestJson.put("accountNumber", accountNumber);
                        } else {
                            requestJson.put("accountNumber", "");
                        }

                    } else {
                        Toast.makeText(instance, "This bank detail is already updated",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {

                    if (bankCodes.get(selectedBankIndex).equalsIgnoreCase("SCB")) {
                        return;
                    }

                    Toast.makeText(this, "Please make sure you have added valid account number",
                            Toast.LENGTH_SHORT).show();
                    return;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            Navigator.ApiRequest request = new Navigator.ApiRequest();
            request.method = "POST";
            request.url = getResources().getString(R.string.rest_bank_details);
            request.params = nameValuePairs;
            request.body = requestJson;
            // The action type and verify flag travel with the task, because they decide what
            // happens after a successful response.
            Navigator.currentTask = new SaveBankTask(actionType, openVerify).execute(request);
        } else {
            // dismiss loader if server is not reachable
            if (Navigator.progressDialog != null && Navigator.progressDialog.isShowing()) {
                Navigator.progressDialog.dismiss();
            }
            // show toast indicating lost connectivity cause
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.server_unreachable), Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Valid only when the length of the digits equals the length of one of the formats in
     * bankLabel. The label is split on its " or " joins, so only the formats become tokens.
     */
    private boolean isValidAccountNumber(String accountNumber) {
        // Splitting on " or " turns the label back into its format tokens, and only their lengths
        // are compared: "1234 or 123456" gives tokens of length 4 and 6.
        String[] labels = bankLabel.split(" or ");

        boolean valid = false;
        for (int i = 0; i < labels.length; i++) {
            if (accountNumber.length() == labels[i].length())
                valid = true;
        }
        return valid;
    }

    /**
     * True only when number, title, bank name and bank code all match the stored account ignoring
     * case and the owner matches exactly. Changing just the title, for example, makes it false and
     * lets the save go ahead.
     */
    private boolean isUnchangedDetails(String accountNumber) {
        return Navigator.bankAccount.getAccountNumber().equalsIgnoreCase(accountNumber)

        && Navigator.bankAccount.getAccountName().equalsIgnoreCase(accountTitleInput.getText().toString())
                && accountOwnerSpinner.getSelectedItem().equals(Navigator.bankAccount.getAccountOwner())
                && Navigator.bankAccount.getBankName().equalsIgnoreCase(bankSpinner.getSelectedItem().toString())
                && Navigator.bankAccount.getBankCode().equalsIgnoreCase(
                        bankCodes.get(bankSpinner.getSelectedItemPosition()) + "");
    }

    /**
     * Runs only after a success code 11. Session values are copied from the sent body. The account
     * name is then overwritten with the raw title text, because the body holds the title after
     * Navigator.encodeText.
     */
    public void applySavedDetails() {
        try {
            Navigator.bankAccount.setBankName(requestJson.getString("bankName"));
            Navigator.bankAccount.setAccountName(requestJson.getString("accountName"));
            Navigator.bankAccount.setAccountNumber(requestJson.getString("accountNumber"));
            Navigator.bankAccount.setAccountOwner(requestJson.getString("accountOwner"));
            Navigator.bankAccount.setAccountName(accountTitleInput.getText().toString());
            Navigator.bankAccount.setBankCode(requestJson.getString("bankCode"));
            Navigator.selectedBankId = selectedBankId;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // =======================================================
    // helping method declarations.
    // ========================================================

    @SuppressWarnings("unchecked")
    private void bindViews() {
        // The extra is read before the views are set up, because finishOnSave decides below
        // whether the save-and-add-balance button is shown.
        if (getIntent().hasExtra("finish"))
            finishOnSave = getIntent().getBooleanExtra("finish", false);

        bankNames = new ArrayList<String>();
        hiddenInput = (EditText) findViewById(R.id.et_hidden);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        bindErrorViews();
        seatsScrollView = (HorizontalScrollView) findViewById(R.id.selectedSeatsHolder);
        accountNumberHolder = (RelativeLayout) findViewById(R.id.AccountNumberHolder);
        detailHintIcon = (ImageView) findViewById(R.id.detailHint);
        whatIcon = (ImageView) findViewById(R.id.what);
        relationshipNumberText = (TextView) findViewById(R.id.SCBRelationShipNumber);
        bankLabelText = (TextView) findViewById(R.id.hintAmount);
        verifyLayout = (LinearLayout) findViewById(R.id.verifyLayout);
        accountNumberHeading = (TextView) findViewById(R.id.accountNumberheadingTV);
        saveLayout = (RelativeLayout) findViewById(R.id.saveLayout);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        accountTitleInput = (EditText) findViewById(R.id.account_item);
        verifyLayoutButton = (RelativeLayout) findViewById(R.id.verifyLayoutButton);
        accountOwnerSpinner = (Spinner) findViewById(R.id.spinnerAccountType);
        saveAndAddBalanceLayout = (RelativeLayout) findViewById(R.id.saveAndAddBalanceLayout);
        if (finishOnSave) {
            saveAndAddBalanceLayout.setVisibility(View.GONE);
        }
        bankSpinner = (Spinner) findViewById(R.id.spinnerBanks);
        ownerAdapter = new ArrayAdapter<String>(this,
                R.layout.spinner_item_whitebg_blacktext, accountOwnerOptions);

        ownerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        noTicketsText = (TextView) findViewById(R.id.noTicketsFound);
        accountOwnerSpinner.setAdapter(ownerAdapter);
        accountOwnerSpinner.setSelection(0, false);
        // Assigned here, before setupClickListeners and loadOrShowBanks, which pass instance to
        // dialogs and adapters.
        instance = this;

        relationshipNumberText.setText(Navigator.scbRelationNumber);
        // Touching either spinner moves focus to a hidden input and closes the soft keyboard;
        // returning false lets the spinner still open its drop-down.
        accountOwnerSpinner.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                    hiddenInput.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(hiddenInput.getWindowToken(), 0);
                }
                return false;
            }
        });
        bankSpinner.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                    hiddenInput.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(hiddenInput.getWindowToken(), 0);
                }
                return false;
            }
        });

    }

    /**
     * this will set error message views child views and parent view
     */
    private void bindErrorViews() {
        // Error container and its description and action button, which showError fills and
        // hideError hides.
        errorMessageView = findViewById(R.id.errorMessage);
        errorDescriptionText = (TextView) errorMessageView
                .findViewById(R.id.tv_noDataFound_description);
        errorActionButton = (Button) errorMessageView.findViewById(R.id.btn_noDataFound_action);

        // this will create the connectivity receiver
        connectivityHelper = new ConnectivityReceiver();
    }

    /**
     * Used by the Retry button before banks are loaded again.
     */
    protected void hideError() {
        // this will be running on ui thread
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // hide error message layout
                errorMessageView.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Fills the form from Navigator.bankAccount: owner, bank, title and, when its length fits one
     * of the bank's formats, the account number digits.
     */
    private void restoreSelections() {
        if (!Navigator.bankAccount.getAccountOwner().equals(null) || !Navigator.bankAccount.getAccountOwner().equals("")) {
            // getPosition returns -1 for an owner string not in the list, which falls back to the
            // first option.
            int selectedIndex = ownerAdapter.getPosition(Navigator.bankAccount.getAccountOwner());
            if (selectedIndex >= 0)
                accountOwnerSpinner.setSelection(selectedIndex, false);
            else
                accountOwnerSpinner.setSelection(0, false);
        }

        // The stored code is matched case-insensitively against bankCodes to find the spinner
        // index. With no stored code or no match, the first bank is used; selectBank is called
        // directly because the spinner listener skips its first callback.
        if (Navigator.bankAccount.getBankCode().equals(null) || Navigator.bankAccount.getBankCode().equals("")) {
            bankSpinner.setSelection(0, false);
            selectBank(0);
        } else {
            int key = -1;
            for (Map.Entry<Integer, String> entry : bankCodes.entrySet()) {
                if (entry.getValue().equalsIgnoreCase(Navigator.bankAccount.getBankCode())) {
                    key = entry.getKey();
                    break;
                }
            }
            if (key >= 0) {
                bankSpinner.setSelection(key, false);
                selectBank(key);
            } else {
                bankSpinner.setSelection(0, false);
                selectBank(0);
            }
        }
        if (Navigator.bankAccount.getAccountName().equals(null) || Navigator.bankAccount.getAccountName().equals("")) {

        } else {
            accountTitleInput.setText(Navigator.bankAccount.getAccountName());
        }
        // For format "1234 123456" there are six boxes; a stored "1234" matches the first token,
        // so boxes 0 to 3 get its characters and boxes 4 and 5 keep the placeholder, and
        // readAccountNumber later yields "1234" again.
        String[] formats = selectedAccountFormat.split(" ");

        for (int i = 0; i < formats.length; i++) {
            if (formats[i].length() == Navigator.bankAccount.getAccountNumber().length()) {
                int counter = Navigator.bankAccount.getAccountNumber().length();
                for (int k = 0; k < accountDigitViews.length; k++) {
                    if (counter > 0) {
                        ((EditText) accountDigitViews[k].findViewById(R.id.account_item))
                                .setText(String.valueOf(Navigator.bankAccount.getAccountNumber().charAt(k)));
                        ((EditText) accountDigitViews[k].findViewById(R.id.account_item))
                                .setSelection(((EditText) accountDigitViews[k]
                                        .findViewById(R.id.account_item)).getText().length());
                    }
                    counter--;
                }
                break;
            }
        }
        // With no stored number, focus starts in the first digit box.
        if (Navigator.bankAccount.getAccountNumber().equals(""))
            ((EditText) accountDigitViews[0].findViewById(R.id.account_item)).requestFocus();

    }

    /**
     * this will set up the heading bar
     */
    public void setupActionBar() {
        // The heading reads "Add Bank Details" when the stored bank name is "N/A" and "Change Bank
        // Details" otherwise; it runs in onCreate before bindViews and needs only the action bar
        // views.
        ImageButton back = (ImageButton) findViewById(R.id.ab_left_icon);
        TextView profileHeading = (TextView) findViewById(R.id.ab_heading);
        if (Navigator.bankAccount.getBankName().equalsIgnoreCase("N/A")) {
            profileHeading.setText("Add Bank Details");
        } else {
            profileHeading.setText("Change Bank Details");
        }
        back.setOnClickListener(new OnClickListener() {
            // back button will act as back navigation button
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back navigation uses a slide transition matching the direction of leaving.
        super.onBackPressed();
        // overriding default transition
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * MainActivity is started with CLEAR_TOP and this screen finishes first; then the tapped menu
     * view's id chooses which Navigator helper to call with slidingMenu. Some entries toggle the
     * menu before that call.
     */
    public void leftMenuClick(View v) {
        Intent map = new Intent(this, MainActivity.class);
        map.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(map);
        finish();
        int currentId = v.getId();
        switch (currentId) {
        case R.id.myJobsMenuOption:

            Navigator.showMyJobs(this, slidingMenu);

            break;

        case R.id.updateCompanyMenuOption:

            Navigator.showUpdateCompany(this, slidingMenu);
            break;

        case R.id.cvSearchMenuOption:

            Navigator.showCvSearch(this, slidingMenu);
            break;

        case R.id.postJobsMenuOption:

            Navigator.showPostJob(this, slidingMenu);

            break;

        case R.id.showCartOption:

            Navigator.showCart(this, slidingMenu);
            break;
        // Add Credits
        case R.id.buyCreditOption:

            Navigator.showBuyCredit(this, slidingMenu);
            break;
        // Invoice
        case R.id.showInvoices:

            slidingMenu.toggle();
            Navigator.showInvoices(this, slidingMenu);
            break;
        // Credit details
        case R.id.showCreditDetails:

            slidingMenu.toggle();
            Navigator.showCreditDetails(this, slidingMenu);
            break;
        // Contact us
        case R.id.contactUsMenuOption:

            slidingMenu.toggle();
            Navigator.showContactUs(this, slidingMenu);
            break;
        // LOGOUT
        case R.id.logOutMenuOption:

            Navigator.logOut(this, slidingMenu);
            break;
        }
    }

    /**
     * These three Play services callbacks are required by the implemented interfaces and do
     * nothing here.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onDisconnected() {

    }

    /**
     * Banks already in Navigator.banks are shown without a request; otherwise LoadBanksTask
     * fetches them and handleBanksResult calls populateBanks. Focus then moves to the main layout
     * so that no field takes it on entry.
     */
    protected void loadOrShowBanks() {
        if (Navigator.banks.size() <= 0)
            loadBanks();
        else
            populateBanks();
        findViewById(R.id.mainLayout).requestFocus();
    }

    /**
     * For each bank k, items are (format, hint) pairs and items with an empty format are skipped.
     * Formats are joined by spaces and hints by " \nOr\n ". For example items ("1234", "A") and
     * ("123456", "B") give format "1234 123456" and a hint of "A", "Or" and "B" on separate lines.
     */
    public void populateBanks() {

        for (int k = 0; k < Navigator.banks.size(); k++) {
            // add name of bank to bank list
            bankNames.add(Navigator.banks.get(k).getFirst());
            String format = "", hint = "";
            for (int i = 0; i < Navigator.banks.get(k).getItems().size(); i++) {
                if (!((TextPair) Navigator.banks.get(k).getItems().get(i)).getFirst().equals("")) {
                    if (i == 0) {
                        format += ((TextPair) Navigator.banks.get(k).getItems().get(i)).getFirst();
                        hint = ((TextPair) Navigator.banks.get(k).getItems().get(i)).getSecond();
                    } else {
                        hint += " \nOr\n " + ((TextPair) Navigator.banks.get(k).getItems().get(i)).getSecond();
                        format += " " + ((TextPair) Navigator.banks.get(k).getItems().get(i)).getFirst();
                    }

                }
            }
            bankCodes.put(k, Navigator.banks.get(k).getSecond());
            accountFormats.put(k, format);
            accountHints.put(k, hint);
        }
        bankAdapter = new ArrayAdapter<String>(instance,
                R.layout.spinner_item_whitebg_blacktext, bankNames);
        bankAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bankSpinner.setAdapter(bankAdapter);
        // Selections are restored before the main layout is made visible, so the user first sees a
        // filled form.
        restoreSelections();
        instance.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mainLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * this display error layout with given error message
     * 
     * @param error message
     */
    public void showError(final String message, final boolean hideButton, final String code) {
        // this will run on ui thread
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // A true hideButton hides the action button; the switch below can also hide it for
                // unknown codes.
                if (hideButton) {
                    errorActionButton.setVisibility(View.GONE);
                }
                // show error layout
                errorMessageView.setVisibility(View.VISIBLE);
                mainLayout.setVisibility(View.GONE);
                // set text in error view
                errorDescriptionText.setText(message);

                /* set click listener to action button based on error code */
                int errorCode = -1;
                // "101" gives a Retry button that hides the error and loads banks again, and "10"
                // gives a Settings button. Any other code, such as the empty one used for "No
                // Banks Found", leaves the button hidden.
                switch (code) {
                case "101":// retry
                    errorCode = 1;
                    break;
                case "10":// network not available
                    errorCode = 0;
                    break;
                }

                switch (errorCode) {

                case 0:// error code 10

                    // set click listener to button which will navigate user
                    // to
                    // internet
                    // settings
                    errorActionButton.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // pass to navigator for navigation.
                            Navigator.openNetworkSettings(BankDetailsActivity.this, settingsRequestCode);
                        }
                    });
                    // set text to action button
                    errorActionButton.setText("Settings");
                    break;

                case 1:// error code 101

                    // set click listener to button which will reload banks
                    // list
                    errorActionButton.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // this will hide current error message
                            hideError();
                            // load banks list
                            loadOrShowBanks();

                        }
                    });
                    // set text to action button
                    errorActionButton.setText("Retry");
                    break;

                default:
                    // set visibility gone
                    errorActionButton.setVisibility(View.GONE);
                    break;
                }
            }
        });
    }

    /**
     * this listener will be called when network connectivity changes
     */

    @Override
    public void onConnectivityChanged(boolean connected) {
        // Only a change to connected while an error is visible has an effect: the error is
        // replaced with a Retry prompt, code "101".
        if (connected) {
            if (errorMessageView.getVisibility() == View.VISIBLE)
                // if connected and error message displaying show retry
                showError(getResources().getString(R.string.retry_if_connected), false, "101");
        }
    }

    // =====================================================
    // inner classes
    // ======================================================
    protected class LoadBanksTask extends AsyncTask<Navigator.ApiRequest, Void, ApiResponse> {

        /**
         * Fallback result returned when the request throws; handleBanksResult does not read the
         * result and relies on Navigator.apiResponse instead.
         */
        public ApiResponse response;

        @Override
        protected ApiResponse doInBackground(Navigator.ApiRequest... params) {
            return requestBanks(params);
        }

        /*
         * (non-Javadoc)
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(ApiResponse result) {
            handleBanksResult(result);
        }

        /*
         * (non-Javadoc)
         * @see android.os.AsyncTask#onPreExecute()
         */
        @Override
        protected void onPreExecute() {
            // Cancelling the progress dialog cancels Navigator.currentTask, which is this task
            // when loadBanks started it.
            super.onPreExecute();
            // initializing progress loader
            Navigator.showProgressDialog(instance, "");
            if (Navigator.progressDialog != null) {
                Navigator.progressDialog.setOnCancelListener(new OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (Navigator.currentTask != null)
                            Navigator.currentTask.cancel(true);
                    }
                });
            }
        }

        /**
         * inProgress is set before the call, and handleBanksResult treats a flag still set as
         * server unreachable. Exceptions are logged and the code-0 fallback response is returned.
         */
        protected ApiResponse requestBanks(Navigator.ApiRequest... params) {
            try {
                response = new ApiResponse(BankDetailsActivity.this);
                response.code = 0;

                // instantiate api client
                ApiClient client = new ApiClient();
                Navigator.apiResponse.inProgress = true;
                // making api call using client
                return client.execute(params[0].method, params[0].url, params[0].params, params[0].body);

            } catch (ParseException e) {
                Log.e("", e.toString());
            } catch (SocketTimeoutException e) {
                Log.e("", e.toString());
            } catch (UnknownHostException e) {
                Log.e("", e.toString());
            } catch (IOException e) {
                Log.e("", e.toString());
            } catch (Exception e) {
                Log.e("", e.toString());
            }
            return response;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // On cancel the dialog is closed, Navigator.cancelRequest is called for
            // Navigator.cancelTarget, and the screen finishes, since no bank list is available.
            while (Navigator.progressDialog.isShowing())
                Navigator.progressDialog.dismiss();
            Navigator.cancelRequest(Navigator.cancelTarget);
            instance.finish();
        }

        /**
         * handles the result of loading banks in background, including error
         * message handling.
         * 
         * @param result
         *            holds payload and delivery status of server
         */
        protected void handleBanksResult(ApiResponse result) {
            // check errors
            if (Navigator.apiResponse.inProgress)
                BankDetailsActivity.this.showError(
                        BankDetailsActivity.this.getResources().getString(
                                R.string.server_unreachable), false, "101");
            else {

                // Code 11 is success; the banks are then expected in Navigator.banks, and an empty
                // list shows "No Banks Found" with the button hidden.
                if (Navigator.apiResponse.code.intValue() == 11) { // success
                    /*
                     * the server sends 11 as success code even if no bank is
                     * available, in that case show error
                     */
                    if (Navigator.banks.size() == 0) {
                        instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BankDetailsActivity.this.showError("No Banks Found", true, "");
                            }
                        });
                    } else {
                        populateBanks();
                    }
                } else { // failure
                    // show error
                    instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Any other code shows the server message in the text view, without
                            // the error layout.
                            noTicketsText.setText(Navigator.apiResponse.message);
                            noTicketsText.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
            // hiding progress loader
            while (Navigator.progressDialog.isShowing())
                Navigator.progressDialog.dismiss();
            super.onPostExecute(result);
        }
    }

    protected class SaveBankTask extends AsyncTask<Navigator.ApiRequest, Void, ApiResponse> {

        public ApiResponse response;
        /**
         * Set by the constructor from saveBankDetails; they select the follow-up action after code
         * 11.
         */
        private boolean openVerify = false;

        private int actionType;

        /*
         * (non-Javadoc)
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected ApiResponse doInBackground(Navigator.ApiRequest... params) {
            return sendRequest(params);
        }

        /*
         * (non-Javadoc)
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(ApiResponse result) {
            handleResponse(result);
        }

        /**
         * actionType 1 is a plain save or verify, and 2 is save then add balance.
         */
        public SaveBankTask(int actionType, boolean openVerify) {
            this.actionType = actionType;
            this.openVerify = openVerify;
        }

        /**
         * Same pattern as requestBanks: inProgress is set before the call, and failures return the
         * code-0 fallback without their own message.
         */
        protected ApiResponse sendRequest(Navigator.ApiRequest... params) {
            try {
                response = new ApiResponse(BankDetailsActivity.this);
                response.code = 0;

                Navigator.apiResponse.inProgress = true;
                // making api call using client
                ApiClient client = new ApiClient();
                return client.execute(params[0].method, params[0].url, params[0].params, params[0].body);

            } catch (ParseException e) {
            } catch (SocketTimeoutException e) {
            } catch (UnknownHostException e) {
            } catch (IOException e) {
            } catch (Exception e) {
                Log.e("", "");
            }

            return response;
        }

        /*
         * (non-Javadoc)
         * @see android.os.AsyncTask#onPreExecute()
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // initializing progress loader
            Navigator.showProgressDialog(instance, "");
            if (Navigator.progressDialog != null) {
                Navigator.progressDialog.setOnCancelListener(new OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (Navigator.currentTask != null)
                            Navigator.currentTask.cancel(true);
                    }
                });
            }
        }

        /*
         * (non-Javadoc)
         * @see android.os.AsyncTask#onCancelled()
         */
        @Override
        protected void onCancelled() {
            // Unlike LoadBanksTask, cancelling a save does not finish the screen, so the form
            // stays editable.
            super.onCancelled();
            while (Navigator.progressDialog.isShowing()) {
                Navigator.progressDialog.dismiss();
            }
            Navigator.cancelRequest(Navigator.cancelTarget);
        }

        /**
         * After code 11 and applySavedDetails, openVerify starts VerifyAccountActivity and
         * otherwise shows the server message. With finishOnSave, either action returns RESULT_OK
         * and finishes. Without it, action 2 opens the wallet, returns RESULT_OK and finishes, and
         * action 1 finishes in both verify and plain-save cases.
         */
        protected void handleResponse(ApiResponse result) {
            while (Navigator.progressDialog.isShowing()) {
                Navigator.progressDialog.dismiss();
            }
            // A flag still set means no response was processed, so only the current message is
            // shown as a toast.
            if (!Navigator.apiResponse.inProgress) {

                // check error code
                if (Navigator.apiResponse.code.intValue() == 11) {

                    // this will update session values
                    applySavedDetails();

                    // verifyaccount
                    if (openVerify) {
                        Intent intent = new Intent(instance, VerifyAccountActivity.class);
                        instance.startActivity(intent);
                    } else {
                        // using success message
                        Toast.makeText(instance, Navigator.apiResponse.message, Toast.LENGTH_SHORT).show();
                    }
                    if (finishOnSave) {
                        if (actionType == 1) {
                            Intent result1 = new Intent();
                            setResult(Activity.RESULT_OK, result1);
                            instance.finish();
                        } else if (actionType == 2) {
                            Intent result2 = new Intent();
                            setResult(Activity.RESULT_OK, result2);
                            instance.finish();
                        }
                    } else {
                        if (actionType == 2) {

                            Navigator.showWallet(instance);
                            Intent result2 = new Intent();
                            setResult(Activity.RESULT_OK, result2);
                            instance.finish();

                        } else if (actionType == 1) {
                            if (openVerify) {
                                instance.finish();
                            } else if (!openVerify
                                    && Navigator.apiResponse.code.intValue() == 11) {
                                instance.finish();
                            }
                        }
                    }

                } else {
                    // A non-11 code leaves the session untouched and shows the server message, so
                    // the user can correct and resend.
                    Toast.makeText(instance, Navigator.apiResponse.message, Toast.LENGTH_SHORT).show();
                }
            } else {

                Toast.makeText(instance, Navigator.apiResponse.message, Toast.LENGTH_SHORT).show();
            }

            super.onPostExecute(result);
        }
    }

}
