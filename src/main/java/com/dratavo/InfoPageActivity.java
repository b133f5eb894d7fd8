/*
 * Shows an info menu of six rows and routes taps: the about row opens the about screen, four rows
 * open web pages in a full browser screen, and the logout row closes the page. onCreate labels
 * every row and stores each web row's title and relative URL as view tags. onClick reads those
 * tags, so a row becomes a web link just by carrying a weblinksurl tag. Every way out returns
 * RESULT_OK with a boolean TO_LOGOUT extra, true for logout and false for back or dismiss, so the
 * caller decides by the extra rather than by the result code.
 */
package com.dratavo;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratavo.anxacoaching.R;

public class InfoPageActivity  extends BaseAnxacoachingActivity implements View.OnClickListener{

  
    private ImageView backArrow;
    private ImageView logout;
    private TextView info_tv, appVersion_tv;
    /**
     * Request code passed when the browser screen is started from a web row.
     */
    private final static int BROWSERTAB_ACTIVITY=100;

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.infopage);

        
        // Each row uses the same inner layout, so its label is found by the shared text_label id
        // inside the row.
        RelativeLayout aboutLink=(RelativeLayout)findViewById(R.id.info_about);
        RelativeLayout termsLink=(RelativeLayout)findViewById(R.id.info_terms);
        RelativeLayout privacyLink=(RelativeLayout)findViewById(R.id.info_privacy);
        RelativeLayout faqLink=(RelativeLayout)findViewById(R.id.info_faq);
        RelativeLayout contactLink=(RelativeLayout)findViewById(R.id.info_contact);
        RelativeLayout logoutLink=(RelativeLayout)findViewById(R.id.info_logout);
        
        ((TextView)aboutLink.findViewById(R.id.text_label)).setText(getString(R.string.info_title));
        ((TextView)termsLink.findViewById(R.id.text_label)).setText(getString(R.string.INFO_TERMS));
        ((TextView)privacyLink.findViewById(R.id.text_label)).setText(getString(R.string.INFO_PRIVACY));
        ((TextView)faqLink.findViewById(R.id.text_label)).setText(getString(R.string.INFO_FAQ));
        ((TextView)contactLink.findViewById(R.id.text_label)).setText(getString(R.string.INFO_CONTACT));
        ((TextView)logoutLink.findViewById(R.id.text_label)).setText(getString(R.string.INFO_DECONNEXION));
        
        // Title for the browser header. The about and logout rows get no tags, which keeps them
        // out of the web-link branch of onClick.
        termsLink.setTag(R.id.weblinkslabel,getString(R.string.INFO_TERMS));
        privacyLink.setTag(R.id.weblinkslabel,getString(R.string.INFO_PRIVACY));
        faqLink.setTag(R.id.weblinkslabel,getString(R.string.INFO_FAQ));
        contactLink.setTag(R.id.weblinkslabel,getString(R.string.INFO_CONTACT));
        
        // Only the path is stored; onClick prepends WebkitURL.domainURL to build the full address.
        termsLink.setTag(R.id.weblinksurl,WebkitURL.termsUrl);
        privacyLink.setTag(R.id.weblinksurl,WebkitURL.privacyUrl);
        faqLink.setTag(R.id.weblinksurl,WebkitURL.faqUrl);
        contactLink.setTag(R.id.weblinksurl,WebkitURL.contactUrl);
        
        aboutLink.setOnClickListener(this);
        logoutLink.setOnClickListener(this);
        termsLink.setOnClickListener(this);
        privacyLink.setOnClickListener(this);
        faqLink.setOnClickListener(this);
        contactLink.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v){
      
       // About and logout are matched by id before the tag test, so they never reach the browser
       // branch.
       if(v.getId()==R.id.info_about){
           
           Intent intent = new Intent(InfoPageActivity.this, InfoAboutActivity.class);
           startActivity(intent);
       }
       else if(v.getId()==R.id.info_logout){
           
           
           // RESULT_OK with TO_LOGOUT true tells the caller to log the user out once this page
           // finishes.
           Intent returnIntent = new Intent();
           returnIntent.putExtra("TO_LOGOUT",true);
           setResult(RESULT_OK,returnIntent);
           finish();
           
       }
       else if(v.getTag(R.id.weblinksurl)!=null){
           
           System.out.println("loadwebkit: "+v.getTag());
           
           
           Intent mainContentBrowser = new Intent(getApplicationContext(), FullBrowserActivity.class);
           mainContentBrowser.putExtra("HEADER_TITLE", v.getTag(R.id.weblinkslabel).toString());
           // The full address is the domain plus the row's stored path. BACK_BUTTON true is passed
           // to the browser screen along with the title.
           mainContentBrowser.putExtra("URL_PATH", WebkitURL.domainURL+v.getTag(R.id.weblinksurl).toString());
           mainContentBrowser.putExtra("BACK_BUTTON", true);
           startActivityForResult(mainContentBrowser, BROWSERTAB_ACTIVITY);
           
   
       }
    }
    
    /**
     * Layout click handler with the same result as the logout row in onClick.
     */
    public void logoutUser(View view) {
        
        Intent returnIntent = new Intent();
        returnIntent.putExtra("TO_LOGOUT",true);
        setResult(RESULT_OK,returnIntent);
        finish();
        
    }

    /**
     * Layout click handler that leaves like the back key with TO_LOGOUT false, calling the
     * superclass back handling directly after setting the result.
     */
    public void dismissPage(View view) {
        
        Intent returnIntent = new Intent();
        returnIntent.putExtra("TO_LOGOUT",false);
        setResult(RESULT_OK,returnIntent);
        super.onBackPressed();
    
    }
    @Override
    public void onBackPressed() {
        
        
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives TO_LOGOUT false.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("TO_LOGOUT",false);
        setResult(RESULT_OK,returnIntent);
        super.onBackPressed();
        
    } 

    
}
