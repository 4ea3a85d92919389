/*
 * Builds a screen that lists sixteen sample applicants for a hard-coded job title and lays a
 * swipeable tutorial pager over it. onCreate sets jobTitle, fills the header through
 * setupActionBar, builds the applicant list in populateApplicants and hands it to
 * ApplicantAdapter, whose getView fills each row and picks its photo through loadApplicantPhoto.
 * The same onCreate attaches TutorialPagerAdapter to the ViewPager and a CirclePageIndicator, and
 * a page-change listener rewrites the applicantsFor label from jobTitle as pages are selected.
 * onCreate, onStart and onResume each check Navigator.appState first and, when it is null, call
 * Navigator.restartApp and finish instead of continuing.
 */
package pk.meltatec.employer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.mihnati.employer.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class ImagePagerActivity extends Activity {

    /**
     * Assigned in onCreate before setupActionBar runs; both the header text and the page-change
     * label read it.
     */
    private String jobTitle;
    ArrayList<Integer> positions = new ArrayList<Integer>();
    /**
     * Set in onCreate; onSaveInstanceState reads its current item.
     */
    ViewPager pager;
    private ImagePagerActivity activity;
	/**
	 * Starts empty and is compared with "FFJIM" when the tutorial's next button is clicked.
	 */
	private String source = "";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When Navigator.appState is null the layout is never inflated, so none of the views or
        // fields below are set up for this instance; the else branch runs only with app state
        // present.
        if (Navigator.appState == null) {
            Navigator.restartApp(this);
            
            finish();
        }
        else {
            // setContentView must come before setupActionBar and every findViewById below, since
            // they all look views up in this layout.
            setContentView(R.layout.image_pager);

            // jobTitle is assigned before setupActionBar because that method copies it into the
            // header text.
            jobTitle = "Android Developer";
            setupActionBar();
            ListView listOfterms = (ListView) findViewById(R.id.listOfApplicants);
    		// The list is created empty, filled in place by populateApplicants, then handed to the
    		// adapter, which keeps this same list reference rather than a copy.
    		final ArrayList<pk.ixrerix.model.Vacancy> applicants = new ArrayList<pk.ixrerix.model.Vacancy>();
    		this.populateApplicants(applicants);        		
    		
    		ApplicantAdapter adapter = new ApplicantAdapter(ImagePagerActivity.this , applicants);
            listOfterms.setAdapter(adapter);
            
            CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.page_indicator);

            pager = (ViewPager) findViewById(R.id.pager);
            
            final TextView applicantsFor = (TextView) findViewById(R.id.applicantsFor);

            // TutorialPagerAdapter reports four pages here; setCurrentItem(0) opens on the first
            // one before the indicator is bound to the pager.
            pager.setAdapter(new TutorialPagerAdapter(positions));
            pager.setCurrentItem(0);
            indicator.setViewPager(pager);
            if("Hirebase".equalsIgnoreCase("shb")){
            	findViewById(R.id.seperator).setVisibility(View.GONE);
            	findViewById(R.id.vgTab2).setVisibility(View.GONE);
            }
            
            // Page changes are received through the indicator bound to the pager just above, so
            // this registration has to follow setViewPager.
            indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

	            @Override
	            public void onPageSelected(int pos) {
	                if ("Hirebase".equalsIgnoreCase("shb") && pos > 0) {
	                    pos++;
	                }
	                // Pages 0 to 2 set the label to the applicants, InstaMatch or shortlisted
	                // string followed by a space and jobTitle, e.g. page 1 gives the
	                // instaMatch_for text plus " Android Developer"; any other page, such as the
	                // last page 3, leaves the previous label in place.
	                switch (pos) {
	                    case 0:
	                    	applicantsFor.setText(getResources().getString(R.string.applicants_for)+" "+ jobTitle);
	                        break;
	                    case 1:
	                    	applicantsFor.setText(getResources().getString(R.string.instaMatch_for)+" "+ jobTitle);
	                        break;
	                    case 2:
	                    	applicantsFor.setText(getResources().getString(R.string.shortlisted_applicants_for)+" "+ jobTitle);
	                        break;
	                }

	            }

	            @Override
	            public void onPageScrolled(int arg0, float arg1, int arg2) {
	            }

	            @Override
	            public void onPageScrollStateChanged(int arg0) {
	                // Do Nothing
	            }
	        });
        }
    }
    
 
    
    /**
     * Adapts the Vacancy list given to the constructor for the ListView; count and items are read
     * straight from that list by position.
     */
    public class ApplicantAdapter extends BaseAdapter{

		public ArrayList<JobPosting> rows = new ArrayList<JobPosting>();
        ArrayList<pk.ixrerix.model.Vacancy> applicants = new ArrayList<pk.ixrerix.model.Vacancy>();
        private LayoutInflater inflater;
        public ApplicantAdapter(Context context , ArrayList<pk.ixrerix.model.Vacancy> list){
        	inflater = LayoutInflater.from(context);
        	this.applicants = list;
        }
		@Override
		public int getCount() {
			return applicants.size();
		}

		@Override
		public Object getItem(int position) {
			return applicants.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
            ApplicantViewHolder holder;
            
            // A new row is inflated and its child views are looked up once into an
            // ApplicantViewHolder stored as the row's tag; a recycled row gets that holder back
            // from its tag instead of searching again.
            if (convertView == null) {
            	convertView = inflater.inflate(R.layout.show_applicants_listitem, null);
                holder = new ApplicantViewHolder();
                holder.sourceText = (TextView) convertView.findViewById(R.id.applicantSource);
                holder.picture = (ImageView) convertView.findViewById(R.id.applicantPicture);
                holder.name = (TextView) convertView.findViewById(R.id.applicantName);
                holder.designation = (TextView) convertView.findViewById(R.id.applicantDesignation);
                holder.company = (TextView) convertView.findViewById(R.id.applicantCompany);
                holder.appliedOn = (TextView) convertView.findViewById(R.id.appliedOn);
                holder.rating = (TextView) convertView.findViewById(R.id.applicantRating);
                holder.ratingParent = (RelativeLayout) convertView.findViewById(R.id.applicantRatingParent);
                holder.itemParent = (RelativeLayout) convertView.findViewById(R.id.applicantItemParent);
                holder.ratingImage = (ImageView) convertView.findViewById(R.id.applicantRatingImage);
                holder.commentIcon = (ImageView) convertView.findViewById(R.id.applicantComment);
                convertView.setTag(holder);
            }
            else {
                holder = (ApplicantViewHolder) convertView.getTag();
            }
            // Each field below is set on both its shown and hidden paths, because a recycled row
            // still carries the previous item's text and visibility.
            final pk.ixrerix.model.Vacancy item = applicants.get(position);
		            
		            holder.picture.setTag("rounded");
		            // The photo depends only on the row position, not on the item, so the same
		            // image cycle repeats every five rows; no picture string from the Vacancy is
		            // read here.
		            loadApplicantPhoto(position, holder.picture);
		            
		            holder.name.setText(item.getFullName());
		            holder.name.setVisibility(View.VISIBLE);
		            
		            // A row may be recycled, so sourceText is hidden here when this item has no
		            // source to show.
		            if((Navigator.apiResponse.apiName.equals("jobApplicants") || 
		            		Navigator.apiResponse.apiName.equals("shortlist")) 
		            		&& !item.getWhereFrom().equals("")){
		            	holder.sourceText.setVisibility(View.VISIBLE);
		            	holder.sourceText.setText(item.getWhereFrom());
		            }
		            else {
		            	holder.sourceText.setVisibility(View.GONE);
		            }
		            
		            // Both the literal string "null" and an empty string count as no title, so
		            // either hides the designation view; the company below follows the same rule.
		            if(!item.getJobTitle().equals("null") && !item.getJobTitle().equals("")) {
		            	holder.designation.setVisibility(View.VISIBLE);
		            	holder.designation.setText(item.getJobTitle());
		            }
		            
		            else {
		            	holder.designation.setVisibility(View.GONE);
		            }
		            
		            if(!item.getJobCompany().equals("null") && !item.getJobCompany().equals("")) {
		            	holder.company.setText(item.getJobCompany());
		            	holder.company.setVisibility(View.VISIBLE);
		            }
		            else {
		            	holder.company.setVisibility(View.GONE);	
		            }
		            
		            String[] dateParts = item.getAppDate().split("-");
		            holder.appliedOn.setVisibility(View.VISIBLE);
		            // Only the part before the first space is formatted, e.g. "2014-10-30
		            // 13:29:34" passes "2014-10-30" to Navigator.formatDate, and the result is
		            // shown after a leading space.
		            holder.appliedOn.setText(" " + Navigator.formatDate(item.getAppDate().split(" ")[0], "date"));
		            
		            // For ratings (rating icon, rating stars, rating number/status)
		            holder.ratingImage.setImageResource(R.drawable.star_blue);
		            // Every row gets the same blue star icon; only the rating text differs per
		            // item.
		            holder.rating.setText(item.getRating());
		            
		            // Show/Hide comment icon
		            if (item.getHasComments()) {
		            	holder.commentIcon.setVisibility(View.VISIBLE);
		            	// The row position is stored on the comment icon as its tag, so the icon
		            	// view itself identifies which item it belongs to.
		            	holder.commentIcon.setTag(position);
		            }
		            else {
		            	holder.commentIcon.setVisibility(View.GONE);
		            }
		
		        return convertView;
		    }
		    /**
		     * Caches one row's child views so that binding a recycled row needs no repeated
		     * findViewById lookups.
		     */
		    class ApplicantViewHolder {
		        ImageView picture;
		        TextView name;
		        TextView sourceText;
		        TextView designation;
		        TextView company;
		        RelativeLayout ratingParent;
		        RelativeLayout itemParent;
		        ImageView ratingImage;
		        TextView rating;
		        TextView appliedOn;
		        ImageView commentIcon;		        
		    }
		
    }

    /**
     * Reads jobTitle, so it must run after that field is set; it shows the bottom bar and the
     * right icon, which gets the filter_action drawable and Navigator's button style.
     */
    private void setupActionBar() {
        
        TextView heading = (TextView) findViewById(R.id.ab_heading);
        View headerBar = findViewById(R.id.ab_bottom_bar);
        headerBar.setVisibility(View.VISIBLE);
        heading.setText(jobTitle);
        
        ImageView rightIcon = (ImageView) this.findViewById(R.id.ab_right_icon);
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.filter_action));
        Navigator.applyButtonStyle(rightIcon);
    }
    
    /**
     * Appends sixteen Vacancy entries to the caller's list in a fixed order, which is the order
     * the ListView shows them; each is built from five strings, the last a timestamp such as
     * 2013-10-30 13:29:34 that getView later splits at the space.
     */
    private void populateApplicants(final ArrayList<pk.ixrerix.model.Vacancy> applicants) {

        pk.ixrerix.model.Vacancy appliedFirst = new pk.ixrerix.model.Vacancy("https://cdn.hirebase.example/EN/thumbs/bucket46/m_88519531852346_13369.jpg", "Adam Brooks", "Android Developer", "Talentio", "2014-10-30 13:29:34");
        applicants.add(appliedFirst);

        pk.ixrerix.model.Vacancy appliedLater = new pk.ixrerix.model.Vacancy("https://cdn.hirebase.example/EN/thumbs/bucket46/m_88519531852346_13369.jpg", "Carl Dixon", "Android Develop", "Bluefin", "2015-10-30 13:29:34");
        applicants.add(appliedLater);
        
        pk.ixrerix.model.Vacancy appliedLater2 = new pk.ixrerix.model.Vacancy("https://cdn.hirebase.example/EN/thumbs/bucket46/m_88519531852346_13369.jpg", "Ethan Fowler", "IT Software Manager", "Bluefin", "2013-11-29 13:29:34");
        applicants.add(appliedLater2);
        
        pk.ixrerix.model.Vacancy appliedLater3 = new pk.ixrerix.model.Vacancy("https://cdn.hirebase.example/EN/thumbs/bucket46/m_88519531852346_13369.jpg", "Gavin Hughes", "Senior Android Developer", "Coralsoft", "2013-06-22 13:29:34");
        applicants.add(appliedLater3);
        
        pk.ixrerix.model.Vacancy appliedLater4 = new pk.ixrerix.model.Vacancy("https://cdn.hirebase.example/EN/thumbs/bucket46/m_88519531852346_13369.jpg", "Ian Jensen", "Android Developer", "Fjord Apps", "2013-10-21 13:29:34");
        applicants.add(appliedLater4);

        pk.ixrerix.model.Vacancy appliedLater5 = new pk.ixrerix.model.Vacancy("https://cdn.hirebase.example/EN/thumbs/bucket46/m_88519531852346_13369.jpg", "Jensen Knox", "Junior Android Developer", "Fjord Apps", "2013-10-30 13:29:34");
        applicants.add(appliedLater5);
        

        pk.ixrerix.model.Vacancy appliedLater6 = new pk.ixrerix.model.Vacancy("https://cdn.hirebase.example/EN/thumbs/bucket46/m_88519531852346_13369.jpg", "Liam Hughes", "Junior Android Developer", "Dunetel", "2013-10-30 13:29:34");
        applicants.add(appliedLater6);
        
        pk.ixrerix.model.Vacancy appliedLater7 = new pk.ixrerix.model.Vacancy("https://cdn.hirebase.example/EN/thumbs/bucket46/m_88519531852346_13369.jpg", "Mason Nolan", "Mobile Developer", "Ember Systems", "2013-10-30 13:29:34");
        applicants.add(appliedLater7);
        
        pk.ixrerix.model.Vacancy appliedLater8 = new pk.ixrerix.model.Vacancy("https://cdn.hirebase.example/EN/thumbs/bucket46/m_88519531852346_13369.jpg", "Mason Oliver", "Mobile Developer", "Talentio", "2013-10-30 13:29:34");
        applicants.add(appliedLater8);

        pk.ixrerix.model.Vacancy appliedLater9 = new pk.ixrerix.model.Vacancy("https://cdn.hirebase.example/EN/thumbs/bucket46/m_88519531852346_13369.jpg", "Mason Parker", "Android/iOS Developer", "Granite Works", "2013-10-30 13:29:34");
        applicants.add(appliedLater9);
        
        pk.ixrerix.model.Vacancy appliedLater10 = new pk.ixrerix.model.Vacancy("https://cdn.hirebase.example/EN/thumbs/bucket46/m_88519531852346_13369.jpg", "Quinn Reed", "Mobile Developer", "Harbor Digital", "2013-10-30 13:29:34");
        applicants.add(appliedLater10);
        
        pk.ixrerix.model.Vacancy appliedLater11 = new pk.ixrerix.model.Vacancy("https://cdn.hirebase.example/EN/thumbs/bucket46/m_88519531852346_13369.jpg", "Quinn Shaw", "IT Software Manager", "Talentio", "2013-10-30 13:29:34");
        applicants.add(appliedLater11);
        
        pk.ixrerix.model.Vacancy appliedLater12 = new pk.ixrerix.model.Vacancy("https://cdn.hirebase.example/EN/thumbs/bucket46/m_88519531852346_13369.jpg", "Tyler Underwood", "Android/iOS Developer", "Harbor Digital", "2013-10-30 13:29:34");
        applicants.add(appliedLater12);
        
        pk.ixrerix.model.Vacancy appliedLater13 = new pk.ixrerix.model.Vacancy("https://cdn.hirebase.example/EN/thumbs/bucket46/m_88519531852346_13369.jpg", "Liam Vance", "Android/iOS Developer", "Talentio", "2013-10-30 13:29:34");
        applicants.add(appliedLater13);
        
        pk.ixrerix.model.Vacancy appliedLater14 = new pk.ixrerix.model.Vacancy("https://cdn.hirebase.example/EN/thumbs/bucket46/m_88519531852346_13369.jpg", "Wyatt Parker", "IT Software Manager", "Talentio", "2013-10-30 13:29:34");
        applicants.add(appliedLater14);
        
        pk.ixrerix.model.Vacancy appliedLater15 = new pk.ixrerix.model.Vacancy("https://cdn.hirebase.example/EN/thumbs/bucket46/m_88519531852346_13369.jpg", "Xavier Young", "IT Software Manager", "Talentio", "2013-10-30 13:29:34");
        applicants.add(appliedLater15);
        
    }
    
	@Override
    protected void onResume() {
        super.onResume();

        // Repeats the app-state check on every resume, so returning to this screen without app
        // state also takes the restart path.
        if (Navigator.appState == null) {
            Navigator.restartApp(this);
            
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Matches the reportActivityStart call made in onStart for Google Analytics activity
        // tracking.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
    
    @Override
    protected void onStart() {
        super.onStart();

        // The start is reported to Google Analytics only when app state is present; otherwise the
        // app is restarted and this screen finished.
        if (Navigator.appState == null) {
            Navigator.restartApp(this);
            
            finish();
        }
        else {
            GoogleAnalytics.getInstance(this).reportActivityStart(this);
        }
    }

    @Override
	public void onBackPressed(){
		// back press is ignored on this screen
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pager's current page index under the key STATE_POSITION in the outgoing
        // bundle.
        outState.putInt("STATE_POSITION", pager.getCurrentItem());
    }

    /**
     * Builds one page view per position from item_pager_image; instantiateItem chooses each page's
     * content from the position alone.
     */
    private class TutorialPagerAdapter extends PagerAdapter {

        private ArrayList<Integer> pageIds;
        private LayoutInflater inflater;

        TutorialPagerAdapter(ArrayList<Integer> pageIds) {
            this.pageIds = pageIds;
            inflater = getLayoutInflater();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Four pages here: three tutorial pages followed by a last page that shows only
         * closeLayout.
         */
        @Override
        public int getCount() {
        	if("Hirebase".equalsIgnoreCase("shb")){
        		return 3;
        	}
            return 4;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {

            // attachToRoot is false because the page is added to the container explicitly further
            // down with addView.
            View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
            assert imageLayout != null;
            
            TextView tvTutorial = (TextView)imageLayout.findViewById(R.id.tvTutorial);
            View tab1 = imageLayout.findViewById(R.id.tab1);
            View tab2 = imageLayout.findViewById(R.id.tab2);
            View tab3 = imageLayout.findViewById(R.id.tab3);
            View tab1Pointer = imageLayout.findViewById(R.id.tab1Pointer);
            View tab2Pointer = imageLayout.findViewById(R.id.tab2Pointer);
            View tab3Pointer = imageLayout.findViewById(R.id.tab3Pointer);
            
            LinearLayout closeLayout = (LinearLayout)imageLayout.findViewById(R.id.closeLayout);
            ImageView nextButton = (ImageView) imageLayout.findViewById(R.id.nextButton);
            if ("Hirebase".equalsIgnoreCase("shb") && position > 0) {
                position++;
            }

            // Each of pages 0 to 2 shows its tutorial string with one matching tab and pointer;
            // the other tabs and pointers are INVISIBLE rather than GONE, so they keep their space
            // and the visible one stays in place. Page 3 hides the text, tabs and pointers and
            // shows only closeLayout.
            switch (position) {
	            case 0:
	                tvTutorial.setText(getString(R.string.tutorial_1_content));
	                tvTutorial.setVisibility(View.VISIBLE);
	                tab1.setVisibility(View.VISIBLE);
	                tab1Pointer.setVisibility(View.VISIBLE);
	                
	                tab2.setVisibility(View.INVISIBLE);
	                tab3.setVisibility(View.INVISIBLE);
	                
	                tab2Pointer.setVisibility(View.INVISIBLE);
	                tab3Pointer.setVisibility(View.INVISIBLE);
	
	                closeLayout.setVisibility(View.INVISIBLE);
	                break;
	
	            case 1:
	                tvTutorial.setText(getString(R.string.tutorial_2_content));
	                tvTutorial.setVisibility(View.VISIBLE);
	                tab2.setVisibility(View.VISIBLE);
	                tab2Pointer.setVisibility(View.VISIBLE);
	                
	                tab1.setVisibility(View.INVISIBLE);
	                tab3.setVisibility(View.INVISIBLE);
	                
	                tab1Pointer.setVisibility(View.INVISIBLE);
	                tab3Pointer.setVisibility(View.INVISIBLE);
	
	                closeLayout.setVisibility(View.INVISIBLE);
	                break;
	
	            case 2:
	                tvTutorial.setText(getString(R.string.tutorial_3_content));
	                tvTutorial.setVisibility(View.VISIBLE);
	                tab3.setVisibility(View.VISIBLE);
	                tab3Pointer.setVisibility(View.VISIBLE);
	
	                tab1.setVisibility(View.INVISIBLE);
	                tab2.setVisibility(View.INVISIBLE);
	                
	                tab1Pointer.setVisibility(View.INVISIBLE);
	                tab2Pointer.setVisibility(View.INVISIBLE);
	                
	                closeLayout.setVisibility(View.INVISIBLE);
	                break;
	
	            case 3:
	                tvTutorial.setVisibility(View.INVISIBLE);
	                tab1.setVisibility(View.INVISIBLE);
	                tab1Pointer.setVisibility(View.INVISIBLE);
	                tab2.setVisibility(View.INVISIBLE);
	                tab2Pointer.setVisibility(View.INVISIBLE);
	                tab3.setVisibility(View.INVISIBLE);
	                tab3Pointer.setVisibility(View.INVISIBLE);
	
	                closeLayout.setVisibility(View.VISIBLE);
	                break;
            }
            if ("Hirebase".equalsIgnoreCase("shb")) {
            	tab2.setVisibility(View.GONE);
            	tab2Pointer.setVisibility(View.GONE);
            }

            // The same view is returned below as the page's key object, which isViewFromObject and
            // destroyItem rely on.
            view.addView(imageLayout, 0);

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// The paymentMsg preference defaults to an empty string, so a missing key
                	// counts as no message; in that case, or when source is not FFJIM, a click
                	// only finishes this activity.
                	if(source.equalsIgnoreCase("FFJIM") && !Navigator.appPrefs.getString("paymentMsg", "").equals("")){
                		Intent intent = new Intent(activity,ShowPendingPayment.class);
                		intent.putExtra("type", "FFJIM");
                		activity.startActivity(intent);
                		activity.finish();
                	}else{
            		finish();
                	}
                }
            });

            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so a view matches its key
            // only when it is that same view.
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) { }

        @Override
        public Parcelable saveState() { return null; }

    }

	/**
	 * Picks one of five bundled drawables by position % 5, e.g. position 7 gives 2 and
	 * applicant_3; pictureResource starts as applicant_1, which the default case keeps for a
	 * negative position, where % yields a negative remainder.
	 */
	private void loadApplicantPhoto(int position, ImageView picture) {
		
		int pictureResource = R.drawable.applicant_1;
		
		switch (position % 5) {
		
			case 0:
				pictureResource = R.drawable.applicant_1;
				break;
	
			case 1:
				pictureResource = R.drawable.applicant_2;
				break;
	
			case 2:
				pictureResource = R.drawable.applicant_3;
				break;
	
			case 3:
				pictureResource = R.drawable.applicant_4;
				break;
			case 4:
				pictureResource = R.drawable.applicant_5;
				break;
			default:
				break;
		}
		
		// The drawable is decoded on every call, once per bound row, then passed with 120 to
		// BitmapScaler.scale before being set on the view.
		Bitmap b = BitmapFactory.decodeResource(getResources(), pictureResource);
		Bitmap scaledBitmap = BitmapScaler.scale(b, 120);

		
		picture.setTag("rounded");
		picture.setImageBitmap(scaledBitmap);
	}
	
}
