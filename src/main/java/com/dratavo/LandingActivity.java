/*
 * Starting screen that offers login, an app tour and web registration, and chains the follow-up
 * screens from their results. onActivityResult reads boolean extras from the returned intent.
 * These trigger an auto-login after registration, open the NPNA offer, or open the main screen.
 * After the NPNA offer, the login flag and session start time are recorded here.
 */
package com.dratavo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dratavo.activities.NpnaActivity;
import com.dratavo.anxacoaching.R;

public class LandingActivity extends Activity{
	
	/**
	 * The three request codes differ, so at most one branch of onActivityResult runs per result.
	 * LOGIN_ACTIVITY is also sent as the requestCode extra, which LoginActivity compares with its
	 * own 7777.
	 */
	private final static int REGISTRATION_ACTIVITY = 111;
	private final static int LOGIN_ACTIVITY = 7777;
	private static int NPNA_OFFERACTIVITY = 333;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_landing);
	}
	
	
	public void goToLogin(View view ){
		Intent login = new Intent(getApplicationContext(), LoginActivity.class);
		login.putExtra("requestCode", LOGIN_ACTIVITY);
		startActivityForResult(login, LOGIN_ACTIVITY);
	}
	
	

	public void discoverApp(View view ){
		
		Intent mainIntent = new Intent(getApplicationContext(), RegistrationTourActivity.class);
		// Request code 0 matches no branch of onActivityResult, so the tour's result is not acted
		// on.
		startActivityForResult(mainIntent, 0);
	}
	

	public void launchRegistration(View view) {

			Intent mainContentBrowser = new Intent(getApplicationContext(),
					FullBrowserActivity.class);

			mainContentBrowser.putExtra("HEADER_TITLE", getResources()
					.getString(R.string.register_page_title));
			// Registration runs as a web page at the domain plus the free-registration path, and
			// its result returns under REGISTRATION_ACTIVITY.
			mainContentBrowser.putExtra("URL_PATH", WebkitURL.domainURL
					+ WebkitURL.freeRegistrationURL);

			startActivityForResult(mainContentBrowser, REGISTRATION_ACTIVITY);

	}
	
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {


        // come back from registration page?...auto-login
        if(requestCode == REGISTRATION_ACTIVITY && intent!=null){
            // A missing TO_LOGIN counts as true, so registration leads to a fresh login after
            // stored credentials are cleared.
            boolean toLogin = intent.getBooleanExtra("TO_LOGIN",true);
            if (toLogin) {

                ApplicationData.getInstance().clearAllLoginCredentials();
                Login();
            }

        }
        
    	if(requestCode == LOGIN_ACTIVITY && intent!=null){
    	    boolean toNpna = intent.getBooleanExtra("TO_NPNA", false);
            if (toNpna) {
                
                Intent npna = new Intent(getApplicationContext(), NpnaActivity.class);
                startActivityForResult(npna, NPNA_OFFERACTIVITY);
            }

    		else{
    			// TO_MAINPAGE defaults to true here, so a login result without that extra still
    			// opens the main screen.
    			boolean toMain = intent.getBooleanExtra("TO_MAINPAGE", true);
    			if(toMain){
					Intent main = new Intent(getApplicationContext(), MainActivity.class);
					startActivity(main);
				}
			}
		}
    	
        if (requestCode == NPNA_OFFERACTIVITY && intent != null) {
            // Unlike the login branch, the default is false: the main screen opens only when the
            // offer page asks for it.
            boolean toMain = intent.getBooleanExtra("TO_MAINPAGE", false);
            if (toMain) {
                ApplicationData.getInstance().setIsLogin(LandingActivity.this, true);
               //lets run the login session...
                ApplicationData.getInstance()
                        .setAnxamatsSessionStart(LandingActivity.this, System.currentTimeMillis());
                Intent main = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(main);
            }
        }
     }
    
    /**
     * Same launch as goToLogin, used for the auto-login after registration.
     */
    private void Login() {
        Intent login = new Intent(getApplicationContext(), LoginActivity.class);
        login.putExtra("requestCode", LOGIN_ACTIVITY);
        startActivityForResult(login, LOGIN_ACTIVITY);
    }
}
