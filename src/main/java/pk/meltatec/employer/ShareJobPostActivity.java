/*
 * Shows the job-sharing screen, with buttons that send job details taken from the launching intent
 * through the Facebook SDK dialog and the Twitter, LinkedIn and Google Plus helper objects, plus a
 * skip button. The skip button, both ShareCallback methods and the Facebook dialog callback all
 * end in proceed. proceed returns to MainActivity when the screen was opened from
 * PostJobStepFiveActivity and otherwise just finishes. Activity results are routed by request
 * code, 99 to 103, to the helper that started them, and UiLifecycleHelper follows onCreate,
 * onResume, onPause and onDestroy. In the post-job flow, back is disabled and a promotion dialog
 * may appear, depending on Navigator's counters.
 */
package pk.meltatec.employer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.mihnati.employer.R;

import pk.meltatec.employer.socialnetworking.FacebookShareHelper;
import pk.meltatec.employer.socialnetworking.GooglePlusShareHelper;
import pk.meltatec.employer.socialnetworking.LinkedInShareHelper;
import pk.meltatec.employer.socialnetworking.ShareCallback;
import pk.meltatec.employer.socialnetworking.TwitterManager;

public class ShareJobPostActivity extends Activity implements ShareCallback
{
	/**
	 * Kept in a field so the dialog's own button listeners can dismiss it.
	 */
	private Dialog promotionDialog;
	/**
	 * Class name of the launching activity. Comparing it with PostJobStepFiveActivity's name
	 * selects the post-job behaviour in onCreate, proceed and onBackPressed.
	 */
	private String from;
	private TwitterManager twitterShare; /* Twitter share object, handles share msg to Twitter. */
	private LinkedInShareHelper linkedInShare; /* LinkedIn share object, handles share msg to Linked In. */
	private GooglePlusShareHelper googlePlusShare; /* GooglePlus share object, handles share msg to Google Plus. */
	private boolean canShowShareDialog;
	private static String p = "Hey !!";
	private ImageButton facebookButton, twitterButton, linkedInButton, googlePlusButton;
	private Button notNowButton;
	private FacebookShareHelper lifecycleHelper;
	private UiLifecycleHelper uiHelper;
	/**
	 * Read once from intent extras in onCreate; only companyImageUrl gets a default when it is
	 * missing or empty.
	 */
	private String jobTitle, jobDesc, shareUrlText, jobCity, jobUrl, companyImageUrl;
	/**
	 * Written by name in onSaveInstanceState and restored with valueOf in onCreate.
	 */
	private PendingAction pendingAction = PendingAction.NONE;
	
	/* Log Tag for this activity. */
	String logTag = "ShareJobPostActivity";

	private enum PendingAction
	{
		NONE, 
		
		POST_STATUS_UPDATE;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		if (Navigator.appState == null)
        {
			Navigator.restartApp(this);
			finish();
        }
        else
		{
			// The UiLifecycleHelper has to exist before onResume and onPause, which
			// call it without a null check.
			uiHelper = new UiLifecycleHelper(ShareJobPostActivity.this, sessionCallback);
			uiHelper.onCreate(savedInstanceState);

			/* Check if Facebook can share through native Facebook Dialog. */
			canShowShareDialog = FacebookDialog.canPresentShareDialog(this, FacebookDialog.ShareDialogFeature.SHARE_DIALOG);
			
			// The pending action is restored by name from pendingActionKey. onSaveInstanceState
			// writes this key, so valueOf receives a saved name.
			if (savedInstanceState != null) 
	        {
	            String name = savedInstanceState.getString(pendingActionKey);
	            pendingAction = PendingAction.valueOf(name);
	        }
			
			setContentView(R.layout.share_job_post_layout);
			
			setupHeader();
			
			/* Get job details passed in the intent. */
			
			from = getIntent().getStringExtra("from");
			shareUrlText = getIntent().getStringExtra("shareUrlText");
			jobUrl = getIntent().getStringExtra("url");
			jobTitle = getIntent().getStringExtra("jobTitle");
			jobDesc = getIntent().getStringExtra("jobDesc");
			jobCity = getIntent().getStringExtra("jobCity");
			companyImageUrl = getIntent().getStringExtra("companyImageUrl");			
			
			// Promotion messaging belongs to the post-job flow only, and needs a message and a
			// first job whose name is not "Basic". With promotions remaining (count above 0), a
			// plain message dialog appears; at exactly 0, the dialog with a support button
			// appears; a negative count shows nothing.
			if (from != null && from.equals(PostJobStepFiveActivity.class.getName()))
            {
				if (!Navigator.companyProfile.jobs.get(0).getName().equals("Basic") && Navigator.promotionJobsMsg != null)
                {
                    if (Navigator.promRemainCount > 0)
                    {
                        Navigator.showMessageDialog(this, "Promotion", Navigator.promotionJobsMsg, 1, 0);
                    }
                    else if (Navigator.promRemainCount == 0)
                    {
                        showPromotionDialog(this, "Promotion", Navigator.promotionJobsMsg, 2, 1);
                    }
                }
            }
			
			/* Check job detail. */
			if (companyImageUrl == null || companyImageUrl.equals(""))
			{
				/* We couldn't get a proper company image from job details, setup the default one. */
				if(Navigator.getBrandName(this).equals("mihnati"))
				{
					// The default logo also depends on the "lang" setting, with "ar" selecting the
					// Arabic variant.
					if (Navigator.settings.getString("lang", "").equals("ar"))
					{
						/* Arabic language logo. */
						companyImageUrl = "http://cdn.portalone.example/i/rm/logo_pk_ar.jpg";
					}
					else
					{
						companyImageUrl = "http://cdn.portalone.example/i/rm/logo_pk.jpg";
					}
				}
				else
				{
					companyImageUrl = "http://www.portaltwo.example/i/logo_pk.gif";
				}
			}
			
			/* Initialize social network share objects. */
			googlePlusShare = new GooglePlusShareHelper(ShareJobPostActivity.this, ShareJobPostActivity.this, 102, 103);
			// Request codes are 102 and 103 for Google Plus, 101 for LinkedIn, 100 for Twitter and
			// 99 for the Facebook pending share. onActivityResult switches on the same numbers, so
			// both places must change together.
			linkedInShare = new LinkedInShareHelper(ShareJobPostActivity.this, ShareJobPostActivity.this, 101);
			twitterShare = new TwitterManager(ShareJobPostActivity.this, ShareJobPostActivity.this, 100);
			lifecycleHelper = new FacebookShareHelper(ShareJobPostActivity.this, 99, 99);

			/* Setup view for further activity. */
			setupViews(savedInstanceState);
			
			initShareHandlers();
			
			/* Setup the click listeners for each share/skip button. */
			setupShareClickListeners();
		}
	}//End onCreate

	/**
	 * Builds a title-less dialog that ignores outside touches and has its close image hidden, so
	 * only its buttons dismiss it. An empty title keeps the layout's default title text, and from
	 * is stored in Navigator.dialogOrigin. Type 2, used when no promotions remain, adds a Contact
	 * Support button that closes the dialog and opens the dialer with a fixed number.
	 */
	public void showPromotionDialog(Activity activity, String title,String message, Integer type, Integer from)
    {
        promotionDialog = new Dialog(activity);
        promotionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        promotionDialog.setContentView(R.layout.custom_dialog_message_big_button);

        promotionDialog.setCanceledOnTouchOutside(false);

        Navigator.dialogOrigin = from;
        promotionDialog.getWindow().getAttributes().y = 10;

        TextView dialog_title = (TextView) promotionDialog.findViewById(R.id.customDialog_titleText);
        if (!title.equals(""))
        {
            dialog_title.setText(title);
        }

        TextView dialog_msg = (TextView) promotionDialog.findViewById(R.id.customDialog_msgText);
        dialog_msg.setText(message);

        ImageView dialog_closeImage = (ImageView) promotionDialog.findViewById(R.id.customDialog_closeImage);
        dialog_closeImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                promotionDialog.dismiss();
            }
        });
        dialog_closeImage.setVisibility(View.GONE);

        Button dialog_okBtn = (Button) promotionDialog.findViewById(R.id.customDialog_okBtn);
        dialog_okBtn.setText("Not Now");
        dialog_okBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	promotionDialog.dismiss();
            }
        });

        if (type == 2)
        {
            Button dialog_cancel = (Button) promotionDialog.findViewById(R.id.customDialog_cancel);
            dialog_cancel.setText("Contact Support");
            dialog_cancel.setVisibility(View.VISIBLE);
            dialog_cancel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    promotionDialog.dismiss();
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:000000000000"));
                    startActivity(callIntent);
                }
            });
        }

        promotionDialog.show();
    }

    /**
     * The back icon is made INVISIBLE, which keeps its layout space, though its listener still
     * calls onBackPressed.
     */
    private void setupHeader()
	{
		ImageButton ab_left_icon = (ImageButton) findViewById(R.id.ab_left_icon);
		TextView ab_text = (TextView) findViewById(R.id.ab_heading);
		
		ab_text.setText(getResources().getString(R.string.share_this_job_heading_message));
		
		ab_left_icon.setVisibility(View.INVISIBLE);
		ab_left_icon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				onBackPressed();
			}
		});
	}

	/**
	 * googlePlusShare.connect here is balanced by disconnect in onStop.
	 */
	protected void onStart()
	{
		super.onStart();
		
		if (Navigator.appState == null)
        {
			Navigator.restartApp(this);
			finish();
        }
		else
		{
			GoogleAnalytics.getInstance(this).reportActivityStart(ShareJobPostActivity.this);
			
			/* Start Google Plus Manager. */
			googlePlusShare.connect();		
		}
	}

	protected void onStop()
	{
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(ShareJobPostActivity.this);
		
		googlePlusShare.disconnect();
	}
	
	/** Initialize all the Views/Buttons available on this activity. */
	private void setupViews(Bundle savedInstanceState)
	{
		facebookButton = (ImageButton)findViewById(R.id.facebook);
		twitterButton = (ImageButton)findViewById(R.id.twitter);
		linkedInButton = (ImageButton)findViewById(R.id.linkedin);
		googlePlusButton = (ImageButton)findViewById(R.id.g_plus);
		notNowButton = (Button) findViewById(R.id.not_right_now);

		// The Facebook button appears only when the Facebook app's package is installed; GONE also
		// removes its space from the layout.
		if(isPackageInstalled("com.facebook.katana"))
		{
			facebookButton.setVisibility(View.VISIBLE);
		}
		else facebookButton.setVisibility(View.GONE);
	}

	private void initShareHandlers()
	{
	}

	/** Setup the click Listeners for each social network on this activity. */
	private void setupShareClickListeners() 
	{
		// Checks share-dialog availability again at click time, then builds a link share whose
		// caption is "title, city, country - site". present returns a pending call that uiHelper
		// tracks, so the outcome reaches dialogCallback through onActivityResult.
		facebookButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				/* If Facebook app is installed in the user's phone. */
				if (FacebookDialog.canPresentShareDialog(ShareJobPostActivity.this, FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) 
				{
					if(Navigator.getBrandName(ShareJobPostActivity.this).equals("mihnati"))
					{
						shareDialogCall = new FacebookDialog.ShareDialogBuilder(ShareJobPostActivity.this).setDescription(jobDesc).setLink(jobUrl).setCaption(jobTitle+", "+jobCity+", "+Navigator.getCountry().name+" - PORTALONE.EXAMPLE").setName(jobTitle).build();
						uiHelper.trackPendingDialogCall(shareDialogCall.present());
					}
					else
					{
						shareDialogCall = new FacebookDialog.ShareDialogBuilder(ShareJobPostActivity.this).setDescription(jobDesc).setLink(jobUrl).setCaption(jobTitle+", "+jobCity+", "+Navigator.getCountry().name+" - PORTALTWO.EXAMPLE").setName(jobTitle).build();
						uiHelper.trackPendingDialogCall(shareDialogCall.present());
					}
				}
				/* Facebook native app couldn't be found. */
				else 
				{
					Toast.makeText(getApplicationContext(), "Could not share to Facebook due to an unexpected error", Toast.LENGTH_SHORT).show();
				}
			}
		});

		twitterButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The tweet text is shareUrlText, the job URL and the brand's hashtag, separated
				// by spaces.
				if(Navigator.getBrandName(ShareJobPostActivity.this).equals("mihnati"))
				{
					twitterShare.post(shareUrlText +" "+jobUrl+" #PORTALONE");
				}
				else
				{
					twitterShare.post(shareUrlText +" "+jobUrl+" #PORTALTWO");
				}
			}
		});
		
		linkedInButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Both branches share text, caption, description, URL and image. Only the second
				// passes the description through Html.fromHtml, turning markup into plain text.
				if(Navigator.getBrandName(ShareJobPostActivity.this).equals("mihnati"))
				{
					linkedInShare.share(shareUrlText +" "+jobUrl,  jobTitle+", "+jobCity+", "+Navigator.getCountry().name+" - PORTALONE.EXAMPLE", ""+jobDesc, jobUrl, companyImageUrl);
				}
				else
				{
					linkedInShare.share(shareUrlText +" "+jobUrl, jobTitle+", "+jobCity+", "+Navigator.getCountry().name+" - PORTALTWO.EXAMPLE", ""+Html.fromHtml(jobDesc), jobUrl, companyImageUrl);
				}
					
			}
		});

		googlePlusButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Google Plus receives only the share text and the job URL.
				googlePlusShare.shareText(shareUrlText +" "+jobUrl);
			}
		});

		notNowButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				proceed();
			}
		});
	}

	/**
	 * In the post-job flow, MainActivity starts with CLEAR_TOP and NEW_TASK, which clears
	 * activities above an existing MainActivity instead of stacking another. jobPosted is
	 * forwarded only when the incoming intent carries it as true; any other origin simply
	 * finishes.
	 */
	protected void proceed()
	{
		// For Post Job process
		if(from != null && from.equals(PostJobStepFiveActivity.class.getName()))
		{
			Intent intent = getIntent();
			Intent i = new Intent(ShareJobPostActivity.this, MainActivity.class);
			if(intent != null && intent.getBooleanExtra("jobPosted", false))
			{
				i.putExtra("jobPosted", true);
			}
			
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(i);
			
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		// Otherwise just close this screen
		else
		{
			this.finish();
		}
		
	}

	/**
	 * In the post-job flow back does nothing, so the user leaves only through a share or the skip
	 * button; elsewhere it goes back with a slide animation.
	 */
	public void onBackPressed()
	{
		if(from == null || !from.equals(PostJobStepFiveActivity.class.getName()))
		{
			super.onBackPressed();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}

	/** Dialog built for the Facebook share. */
	private FacebookDialog shareDialogCall;
	/**
	 * As a field initializer, it already exists when onCreate passes it to UiLifecycleHelper.
	 */
	private Session.StatusCallback sessionCallback = new Session.StatusCallback() 
	{
		@Override
		public void call(Session session, SessionState state, Exception exception) 
		{
			onSessionStateChange(session, state, exception);
		}
	};

	/* Update UI when a change in session state occurs. */
	private void onSessionStateChange(Session session, SessionState state, Exception exception) 
	{
		if (state.isOpened()) 
		{
			Toast.makeText(this.getApplicationContext(), "User logged in...", Toast.LENGTH_SHORT).show();
		} 
		else if (state.isClosed()) 
		{
			Toast.makeText(this.getApplicationContext(), "User logged out...", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The pending Facebook share resumes only while Navigator state exists; onPause pauses it
	 * again.
	 */
	@Override
	public void onResume() 
	{
		super.onResume();

		uiHelper.onResume();
		
        if (Navigator.appState == null)
        {
			Navigator.restartApp(this);
			finish();
        }
        else
        {
        	lifecycleHelper.resumePendingShare();
        }
	}
	
	@Override
    protected void onPause() 
	{
        super.onPause();
        uiHelper.onPause();
        lifecycleHelper.pausePendingShare();
    }
	
	/**
	 * Every result passes through uiHelper with dialogCallback first, so Facebook dialog outcomes
	 * complete. The request code then selects a helper, and unknown codes are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		uiHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);/*Facebook share*/

		/** Check whether the response is from 1 of the social networks. */
		switch (requestCode) 
		{
			case 99:
				lifecycleHelper.onActivityResult(requestCode, resultCode, data);
				break;
			case 100: 
				/* from Twitter. */
				twitterShare.onActivityResult(requestCode, resultCode, data);
				break;
				/* Non-need to get activity result from Facebook, it is automatically handled by Facebook SDK. */

			case 101:
				/* From LinkedIn. */
				linkedInShare.onActivityResult(requestCode, resultCode, data);
				break;
			case 102:
			case 103:
				/* from Google Plus. */
				googlePlusShare.onActivityResult(requestCode, resultCode, data);
				break;
			default:
				break;
		}
	}

	/** Both share outcomes continue with the same flow. */
	@Override
	public void onShareSuccess() 
	{
		proceed();
	}

	@Override
	public void onShareFailure() 
	{
		proceed();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		// This key is the one onCreate reads back when savedInstanceState is not null.
		outState.putString(pendingActionKey, pendingAction.name());
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// uiHelper exists only when onCreate found Navigator.appState set, hence the null check.
		if (uiHelper != null)
		{
			uiHelper.onDestroy();
		}
	}
	
	/**
	 * Error and completion both log and call proceed, so the user leaves this screen whatever the
	 * Facebook dialog reports.
	 */
	private FacebookDialog.Callback dialogCallback = new FacebookDialog.Callback() 
	{
		@Override
		public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) 
		{
			Log.d(logTag, String.format("Error: %s", error.toString()));
			proceed();
		}

		@Override
		public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data)
		{
			Log.d(logTag, "Success!");
			proceed();
		}
	};
	
	/**
	 * Check if given package is been installed
	 * @param packagename: name of package in string format
	 * @return true if installed, false if not
	 */
	private boolean isPackageInstalled(String packagename) 
	{
		PackageManager pm = getPackageManager();
		boolean installed = false;
		try 
		{
			// An absent package makes this lookup throw NameNotFoundException, which is what
			// produces the false result.
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			installed = true;
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			installed = false;
		}
		return installed;
	}

	/** PendingActionKey used to store pending action bundle id while performing Facebook login procedure. */
	private final String pendingActionKey = "pending_action";
	
	boolean isPendingPublish = false;
}
