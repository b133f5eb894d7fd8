/*
 * Login screen that validates the form, hands the credentials to LoginController and reacts to its
 * callbacks. On success it starts push-notification registration when Google Play services are
 * available. It then empties the message, weight and steps tables, marks the user logged in and
 * leaves. Errors show in a dialog, and the NPNA failure returns TO_NPNA true. The requestCode
 * extra, read the same way in three methods, decides whether the screen finishes, opens
 * MainActivity or returns a result.
 */
package com.dratavo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dratavo.anxacoaching.R;
import com.dratavo.connection.login.LoginController;
import com.dratavo.connection.login.LoginListener;
import com.dratavo.connection.login.ProgressChangeListener;
import com.dratavo.datahandler.model.MessageObj;
import com.dratavo.datahandler.storage.MessageDAO;
import com.dratavo.datahandler.storage.StepsDAO;
import com.dratavo.datahandler.storage.WeightDAO;
import com.dratavo.notification.RegistrationIntentService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.Hashtable;
import java.util.regex.Pattern;

public class LoginActivity extends BaseAnxacoachingActivity implements LoginListener, ProgressChangeListener {

  private EditText username_et, password_et;
  private ProgressBar progressBar;
  private Button btnBackToLanding;
  private LoginController loginController;
  private static final int LOGIN_ACTIVITY = 7777;
  private static final int BROWSERTAB_ACTIVITY = 666;
  /**
   * Logs whether the push token reached the server. It is registered on login success and
   * unregistered in onDestroy.
   */
  private BroadcastReceiver mRegistrationBroadcastReceiver;
  private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
  /**
   * Guards both registering and unregistering, so the receiver is not added twice or removed when
   * absent.
   */
  private boolean isReceiverRegistered;



  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    setContentView(R.layout.login);

    progressBar = (ProgressBar) findViewById(R.id.progressBar);
    username_et = (EditText) findViewById(R.id.username_et);
    password_et = (EditText) findViewById(R.id.password_et);
    progressBar.setVisibility(View.GONE);
    btnBackToLanding = (Button) findViewById(R.id.btnBackToLanding);
    // Pre-fills only a saved name longer than one character.
    if (ApplicationData.getInstance().getSavedUserName() != null
        && ApplicationData.getInstance().getSavedUserName().length() > 1) {
      username_et.setText(ApplicationData.getInstance().getSavedUserName());
    }


    btnBackToLanding.setVisibility(View.INVISIBLE);
    ApplicationData.getInstance().setRunningActivities(this, 2);

    mRegistrationBroadcastReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {

        // Reads the flag from default shared preferences; a missing flag counts as not sent.
        boolean sentToken = PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean("sentTokenToServer", false);

        if (sentToken) {

          System.out.println("Push Notification: " + getString(R.string.gcm_send_message));

        } else {

          System.out.println("Push Notification: " + getString(R.string.token_error_message));

        }


      }
    };
  }


  public  void submitLogin(View view){


    // The bar is hidden again below if validation fails; for a valid form it stays until a login
    // callback hides it.
    progressBar.setVisibility(View.VISIBLE);
    // Each keyboard hide has its own try, so a failure on one field still lets the other hide and
    // the login go on.
    try {
      setHideSoftKeyboard(username_et);
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      setHideSoftKeyboard(password_et);
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (validateLogin()) {
      loginUser();

    }
    else{
        progressBar.setVisibility(View.GONE);

    }
  }


public void forgotPassword(View view){
    launchForgotPasswordPage();
}

  /**
   * With requestCode 7777 the screen just finishes back to the caller. With no extras it opens
   * LandingActivity first. A missing requestCode reads as 0, so extras without code 7777 leave the
   * screen open.
   */
  public void backToLanding(View view) {

    // if opened from the landing page, just finish the login screen
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      int activity = extras.getInt("requestCode");
      if (activity > 0 && activity == LOGIN_ACTIVITY) {
        finish();
      }

    } else {
      Intent intent = new Intent(getApplicationContext(), LandingActivity.class);
      startActivity(intent);
      finish();
    }

  }



  private void launchForgotPasswordPage() {
		Intent mainContentBrowser = new Intent(getApplicationContext(), ForgotPasswordActivity.class);
		startActivityForResult(mainContentBrowser, 0);
  }

  private void loginUser() {
    // Credentials are saved before the request is sent, so they are stored even if this login
    // fails.
    ApplicationData.getInstance().saveLoginCredentials(username_et.getText().toString(),
        password_et.getText().toString());

    System.out.println("loginUser: " + username_et.getText().toString());

    // Created once and reused by later attempts; this activity serves as all three listener
    // arguments.
    if (loginController == null)
      loginController = new LoginController(this, this, this);
    loginController.startLogin(username_et.getText().toString(), password_et.getText().toString());
		/**
		 *  Clear shown flags for dialog boxes
		 */
    ApplicationData.getInstance().shownFreeCarnet=false;
    ApplicationData.getInstance().shownFreeDashboard=false;
    ApplicationData.getInstance().shownFreeMessages=false;
    ApplicationData.getInstance().shownHpDialog=false;

  }

  private void setHideSoftKeyboard(EditText editText) {

    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

  }

  /**
   * Both empty-field cases show the same toast. The username is checked first, so one toast
   * appears per attempt.
   */
  private Boolean validateLogin() {

    Boolean b;
    if (username_et.getText() == null || username_et.getText().length() <= 0) {

      displayToastMessage(getString(R.string.alertmessage_login_failed));

      b = false;
    } else if (password_et.getText() == null || password_et.getText().length() <= 0) {

      displayToastMessage(getString(R.string.alertmessage_login_failed));

      b = false;
    }  else
      b = true;

    return b;
  }

  private boolean isEmail(String email) {

    String EMAIL_PATTERN =
        "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    return Pattern.compile(EMAIL_PATTERN).matcher(email).matches();

  }

  private void displayToastMessage(final String message) {

    runOnUiThread(new Runnable() {
      public void run() {
        Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
      }
    });

  }



  /**
   * Codes 7777 and 666 both open MainActivity and finish without setting a result, so
   * LandingActivity gets a null intent and skips it. Extras with another code leave this screen
   * open; no extras just finish it.
   */
  private void proceedToMainPage() {


    // if Login is called from sub-pages
    // finish all sub-page activity and go to MAIN page
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      int activity = extras.getInt("requestCode");
      if (activity > 0 && activity == LOGIN_ACTIVITY) {
        Intent main = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(main);
        finish();
      }
      if (activity > 0 && activity == BROWSERTAB_ACTIVITY) {
        // Login has been successfully done, Take user to Main page

        Intent main = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(main);
        finish();
      }

    } else
      finish();


  }

  private void showLoginDialog(String message, String title) {
    // A single OK button that only dismisses the dialog.
    AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this).create();
    alertDialog.setTitle(title);
    alertDialog.setMessage(message);

    // Setting neutral "OK" Button
    alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {

            dialog.dismiss();
          }
        });

    // Showing Alert Message
    alertDialog.show();
  }



/**
 * Listener callbacks that only log; the visible feedback comes from loginSuccess and
 * loginFailedWithError.
 */
@Override
public void loginServices(String username, String password, String data, Handler responseHandler) {
	System.out.println("loginServices");
}



@Override
public void startProgress() {
	System.out.println("startProgress");
}



@Override
public void stopProgress() {
	System.out.println("stopProgress");
}



@Override
public void loginSuccess(String response) {
  // The progress bar change is posted to the UI thread, so this callback works from any thread.
  runOnUiThread(new Runnable() {
    @Override
    public void run() {
      progressBar.setVisibility(View.GONE);
    }
  });

  // The receiver is registered before the registration service starts, so its completion broadcast
  // is caught.
  registerReceiver();
  // begin registration service
  if (checkPlayServices()) {
    // Start IntentService to register this application with GCM.
    Intent intent = new Intent(this, RegistrationIntentService.class);
    startService(intent);
  }


  // clear retained dbase instances before loggin-in
  MessageDAO messageDAO = new MessageDAO(this, null);
  messageDAO.clearTable();
  messageDAO.createTable();

  WeightDAO weightDAO = new WeightDAO(this, null);
  weightDAO.clearTable();
  weightDAO.createTable();

  // clear retained dbase instances before logging-in
  StepsDAO stepsDAO = new StepsDAO(this, null);
  stepsDAO.clearTable();
  stepsDAO.createTable();

  ApplicationData.getInstance().coachPhotosList=new Hashtable<>(); // clear the table before new login

  // The login flag and session start are stored before leaving; LandingActivity records the same
  // pair after the NPNA offer.
  ApplicationData.getInstance().setIsLogin(LoginActivity.this, true);
  ApplicationData.getInstance()
      .setAnxamatsSessionStart(LoginActivity.this, System.currentTimeMillis());
  // proceed to mainpage
  proceedToMainPage();
}



@Override
public void loginFailedWithError(MessageObj response) {
  runOnUiThread(new Runnable() {
    @Override
    public void run() {
      progressBar.setVisibility(View.GONE);
    }
  });


  System.out.println("loginFailed: "+response);

  // A null message falls back to the empty-login text, and any message containing "offline"
  // becomes the offline text. Other server messages are shown as they are.
  String message_str = response.getMessage_string();

  if (message_str==null){

    message_str = getResources().getString(R.string.ALERTMESSAGE_LOGIN_EMPTY);

  }
  else if (message_str.contains("offline")){
    message_str = getResources().getString(R.string.ALERTMESSAGE_OFFLINE);

  }

  final String messageDialog = message_str;
  // The dialog is built on the main looper whatever thread reports the failure.
  new Handler(Looper.getMainLooper()).post(new Runnable() {
    @Override
    public void run(){
      showLoginDialog(messageDialog,
          getResources().getString(R.string.app_name));
    }
  });

}


/**
 * Only with requestCode 7777 does it return RESULT_OK with TO_NPNA true, which makes
 * LandingActivity open NpnaActivity. Without extras it just finishes; extras with another code
 * leave it open.
 */
@Override
public void loginFailedNpna(MessageObj response) {

  // method for NPNA users
  Bundle extras = getIntent().getExtras();
  if (extras != null) {
    int activity = extras.getInt("requestCode");
    if (activity > 0 && activity == LOGIN_ACTIVITY) {

      Intent returnIntent = new Intent();
      returnIntent.putExtra("TO_NPNA", true);
      setResult(Activity.RESULT_OK, returnIntent);
      finish();
    }

    } else {
      finish();
    }
  }


  /**
   * The back key is ignored; leaving goes through backToLanding or a login result.
   */
  @Override
  public void onBackPressed() {
    // if back pressed from hardkeys
    // do nothing, user should not be allowed to go back from here
  }

  private void registerReceiver() {
    if (!isReceiverRegistered) {
      LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
          new IntentFilter("registrationComplete"));
      isReceiverRegistered = true;
    }
  }

  @Override
  protected void onDestroy() {
    if (isReceiverRegistered) {
      LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
      isReceiverRegistered = false;
    }
    super.onDestroy();
  }

  /**
   * Returns true only when Play services report SUCCESS. A user-resolvable error shows the
   * platform's dialog under request code 9000, and any other error finishes this screen. Both
   * failure paths return false, so the registration service is not started.
   */
  private boolean checkPlayServices() {
    GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
    int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
    if (resultCode != ConnectionResult.SUCCESS) {
      if (apiAvailability.isUserResolvableError(resultCode)) {
        apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)
            .show();
      } else {
        Log.i("LoginActivity", "This device is not supported.");
        finish();
      }
      return false;
    }
    return true;
  }
}
