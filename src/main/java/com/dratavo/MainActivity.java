/*
 * Runs the dashboard screen: it shows the user's name, program week, profile picture and
 * notification badge, and turns taps on nine icons into screens, mostly web pages opened in
 * BrowserTabActivity from the dashboardItems list. On creation it either opens LoginActivity or
 * calls updateUI, which signs a hidden WebView in by URL, shows the free-account popup and fetches
 * alerts, or, with no username in the profile, logs in again through LoginController, whose
 * callbacks arrive in the listener methods here. Profile, alerts, unread count, chosen menu and
 * popup flag live in the ApplicationData singleton, shared with other screens.
 */
package com.dratavo;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavo.activities.NotificationsActivity;
import com.dratavo.activities.ProgressActivity;
import com.dratavo.anxacoaching.R;
import com.dratavo.connection.ServerConnection;
import com.dratavo.connection.login.LoginController;
import com.dratavo.connection.login.ProgressChangeListener;
import com.dratavo.customview.DashboardItem;
import com.dratavo.datahandler.model.MessageObj;
import com.dratavo.datahandler.model.UserProfile;
import com.dratavo.util.AppUtil;
import com.dratavo.util.LanguageHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class MainActivity extends BaseAnxacoachingActivity implements
		ProgressChangeListener {
	public AlarmManager alarmManager;
	PendingIntent pendingIntent;
	Intent alarmIntent;
	/**
	 * Set to this in onCreate; the finishing checks before showing dialogs cast it back to
	 * MainActivity.
	 */
	Context context;

	private ImageView help_icon;
	private ImageView icon1;
	private ImageView icon2;
	private ImageView icon3;
	private ImageView icon4;
	private ImageView icon5;
	private ImageView icon6;
	private ImageView icon7;
	private ImageView icon8;
	private ImageView icon9;
	/**
	 * Holds nine entries whose positionIndex equals their list index, 0 to 8;
	 * launchBrowserActivity(int) reads them by that index, so the order here and in
	 * updateDashboardItems must match the icon mapping in selectIcon.
	 */
	private final ArrayList<DashboardItem> dashboardItems = new ArrayList<DashboardItem>();
	private TextView username;
	private TextView program;
	private TextView menuTitle;
	/**
	 * Kept in a field so the button listeners of the free-account popup can dismiss it.
	 */
	Dialog freeDialog;
	Dialog bannerDialog;

	/**
	 * Request codes for startActivityForResult; onActivityResult acts only on INFO_ACTIVITY,
	 * LOGIN_ACTIVITY and BROWSERTAB_ACTIVITY, so results for the other codes are dropped.
	 */
	private static final int LANDING_ACTIVITY = 8888;
	private static final int LOGIN_ACTIVITY = 7777;
	private static final int INFO_ACTIVITY = 5555;
	private static final int MESSAGES_ACTIVITY = 9999;
	private static final int CARNET_ACTIVITY = 9991;
	private static final int PROGRESS_ACTIVITY = 9992;
	private static final int PROFILE_ACTIVITY = 333;
	private static final int BROWSERTAB_ACTIVITY = 666;

	private WebView autoLoginWebView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Called before setContentView so any locale change it makes applies to the inflated
		// layout and to the getString calls below.
		LanguageHelper.changeLocale(getResources(), "fr");
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.dashboard);

		context = this;

		username = (TextView) findViewById(R.id.username);
		program = (TextView) findViewById(R.id.program);
		menuTitle = (TextView) findViewById(R.id.menu_title1);
		menuTitle.setVisibility(View.INVISIBLE);

		// WebView Login
		autoLoginWebView = (WebView) findViewById(R.id.autoLoginWebView);

		autoLoginWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		autoLoginWebView.setWebChromeClient(new WebChromeClient() {
		});
		autoLoginWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load each navigation itself, redirects
				// included, instead of handing the URL to another app.
				return false;
			}
		});
		autoLoginWebView.setFocusableInTouchMode(true);
		autoLoginWebView.setFocusable(true);
		autoLoginWebView.setBackgroundColor(Color.TRANSPARENT);
		autoLoginWebView.requestFocus(View.FOCUS_DOWN);
		WebSettings webSettings = autoLoginWebView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setSaveFormData(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setBlockNetworkImage(false);
		webSettings.setGeolocationEnabled(true);
		webSettings.setLoadWithOverviewMode(true);

		// WebView Agent
		String defaultagent = autoLoginWebView.getSettings()
				.getUserAgentString();
		// Falls back to the AppUtil agent when the WebView reports none, so the string built below
		// always has a base agent.
		if (defaultagent == null) {
			defaultagent = AppUtil.getDefaultUserAgent();
		}
		// The final agent is the custom prefix, a fixed app token and the base agent, joined by
		// spaces.
		autoLoginWebView
				.getSettings()
				.setUserAgentString(
						ApplicationData.getInstance().customAgent + " 3.5.16 "
								+ defaultagent);

		help_icon = (ImageView) findViewById(R.id.help_icon);
		// Stays hidden until updateBadgeNotif chooses between it and the badge.
		help_icon.setVisibility(View.GONE);

		icon1 = (ImageView) findViewById(R.id.icon1);
		icon2 = (ImageView) findViewById(R.id.icon2);
		icon3 = (ImageView) findViewById(R.id.icon3);
		icon4 = (ImageView) findViewById(R.id.icon4);
		icon5 = (ImageView) findViewById(R.id.icon5);
		icon6 = (ImageView) findViewById(R.id.icon6);
		icon7 = (ImageView) findViewById(R.id.icon7);
		icon8 = (ImageView) findViewById(R.id.icon8);
		icon9 = (ImageView) findViewById(R.id.icon9);

		// Same nine items that updateDashboardItems rebuilds; the third argument is the
		// positionIndex later sent as the menuPosition extra.
		dashboardItems.add(new DashboardItem(
				getString(R.string.dashboard_activities_content1),
				WebkitURL.PLAN_DE_REPAS_REPAS, 0));

		dashboardItems.add(new DashboardItem(
				getString(R.string.dashboard_activities_content2),
				WebkitURL.REPAS_EN_PHOTO, 1));

		dashboardItems.add(new DashboardItem(
				getString(R.string.dashboard_activities_content3),
				WebkitURL.DIETICIAN_MAIN_URL, 2));

		dashboardItems.add(new DashboardItem(
				getString(R.string.dashboard_coaching_content1),
				WebkitURL.SESSION_SESSIONSDUJOUR, 3));

		dashboardItems.add(new DashboardItem(
				getString(R.string.dashboard_coaching_content2),
				WebkitURL.ALACARTE, 4));

		dashboardItems.add(new DashboardItem(
				getString(R.string.dashboard_coaching_content3),
				WebkitURL.COURBES_POIDS, 5));

		dashboardItems.add(new DashboardItem(
				getString(R.string.dashboard_communit_content1),
				WebkitURL.MOTIVATION_FORUMS_AMIS, 6));

		// This entry holds a bare path rather than a WebkitURL constant; launchBonusPage opens the
		// same path prefixed with WebkitURL.domainURL.
		dashboardItems.add(new DashboardItem(
				getString(R.string.help_page_title),
				"/5minparjour/fichespratiques", 7));

		dashboardItems.add(new DashboardItem(
				getString(R.string.dashboard_communit_content2),
				WebkitURL.MOTIVATION_PARCOURSMINCEUR, 8));

		// The login flag alone is not enough: without a saved non-empty password the login screen
		// opens, and its result later calls updateUI through onActivityResult.
		if (isUserLoggedIn()) {
			if (ApplicationData.getInstance().getSavedPassword() != null
					&& ApplicationData.getInstance().getSavedPassword().length() >= 1) {

				updateUI();
			} else {
				showLoginPage();
			}

		} else {
			showLoginPage();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		IntentFilter filter = new IntentFilter();
		filter.addAction("URL_LOAD");
		// Registered on the application context, so onPause must unregister on that same context;
		// each registration here is paired with one removal in onPause, since unregistering a
		// receiver that is not registered throws IllegalArgumentException.
		context.getApplicationContext().registerReceiver(the_receiver, filter);

		// Unlike onCreate, a user who is not logged in is left on the dashboard here; only a
		// logged-in user without a saved password is sent to login.
		if (isUserLoggedIn()) {

			if (ApplicationData.getInstance().getSavedPassword() != null
					&& ApplicationData.getInstance().getSavedPassword().length() >= 1) {

				updateBadgeNotif();
				updateDashboardItems();
				// The login flag is set again on every resume with valid credentials.
				ApplicationData.getInstance().setIsLogin(this, true);

			} else {
				showLoginPage();
			}

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		context.getApplicationContext().unregisterReceiver(the_receiver);
	}

	private BroadcastReceiver the_receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// The target URL is not carried in the intent; it is read from
			// ApplicationData.urlClicked, which the sender must set before broadcasting.
			if ("URL_LOAD".equals(intent.getAction())) {

				loadURL(ApplicationData.getInstance().urlClicked);
			}

		}
	};

	@Override
	public void onStart() {
		// Runs before super.onStart and only when the profile already has a username, so a profile
		// reset by logout shows no name or picture; the picture is downloaded again on every
		// start.
		UserProfile userProfile = ApplicationData.getInstance().userProfile;
		if (userProfile.getUsername() != null) {
			String fullName = userProfile.getFirstname() + " "
					+ userProfile.getLastname();
			username.setText(fullName);
			String profileImageURL = AppUtil.BuildProfilePicUrl(
					getResources().getString(R.string.profile_pic_url),
					userProfile.getProfileimageurl());
			new DownloadImageTask((ImageView) findViewById(R.id.profile_pic))
					.execute(profileImageURL);

		}

		super.onStart();
	}

	public void selectIcon(View view) {

		// Taps do nothing until the profile has a registration id.
		if (ApplicationData.getInstance().userProfile.getReg_id() != null) {

			// Icons 2, 3 and 6 open native screens; the rest open browser tabs by list index,
			// icon1 to 0, icon4 to 3, icon5 to 4, icon7 to 6, icon8 to 7 and icon9 to 8, so
			// indexes 1, 2 and 5 are never opened from here. An unknown view falls back to index
			// 0.
			if (view == icon1) {
				launchBrowserActivity(0);
			} else if (view == icon2) {
				launchCarnetPage();
			} else if (view == icon3) {
				launchMessagesPage();
			} else if (view == icon4) {
				launchBrowserActivity(3);
			} else if (view == icon5) {
				launchBrowserActivity(4);
			} else if (view == icon6) {
				launchProgressPage();
			} else if (view == icon7) {
				launchBrowserActivity(6);
			} else if (view == icon8) {
				launchBrowserActivity(7);
			} else if (view == icon9) {
				launchBrowserActivity(8);
			} else {
				launchBrowserActivity(0);
			}

		}
	}

	/**
	 * The result returns as INFO_ACTIVITY, where a missing TO_LOGOUT extra counts as true and logs
	 * the user out.
	 */
	public void launchInfoPage(View view) {
		Intent profile = new Intent(getApplicationContext(),
				InfoPageActivity.class);
		startActivityForResult(profile, INFO_ACTIVITY);
	}

	public void launchProfilePage(View view) {
		Intent profile = new Intent(getApplicationContext(),
				ProfileUserActivity.class);
		startActivityForResult(profile, PROFILE_ACTIVITY);
	}

	/**
	 * Request code 0 is not handled in onActivityResult, so returning from this page changes
	 * nothing here.
	 */
	public void launchBonusPage(View view) {
		Intent mainContentBrowser = new Intent(getApplicationContext(),
				FullBrowserActivity.class);
		mainContentBrowser.putExtra("HEADER_TITLE",
				getResources()
						.getString(R.string.help_page_title));
		mainContentBrowser.putExtra("URL_PATH", WebkitURL.domainURL
				+ "/5minparjour/fichespratiques");
		startActivityForResult(mainContentBrowser, 0);
	}

	public void launchNotificationsPage(View view) {

		if (ApplicationData.getInstance().userProfile.getReg_id() != null) {

			Intent notificationsIntent = new Intent(getApplicationContext(),
					NotificationsActivity.class);
			startActivity(notificationsIntent);

		}
	}

	/**
	 * position must be 0 to 8 or ArrayList.get throws IndexOutOfBoundsException; menuChosen
	 * records the same index in the shared ApplicationData before the tab opens.
	 */
	private void launchBrowserActivity(int position) {
		ApplicationData.getInstance().menuChosen = position;
		Intent mainContent = new Intent(getApplicationContext(),
				BrowserTabActivity.class);
		mainContent.putExtra("HEADER_TITLE", dashboardItems.get(position)
				.getLabel());

		mainContent.putExtra("contentString", dashboardItems.get(position).getUrl());

		mainContent.putExtra("menuPosition",
				dashboardItems.get(position).positionIndex);
		startActivityForResult(mainContent, BROWSERTAB_ACTIVITY);
	}

	/**
	 * Variant for items not stored in the list, such as the free-account session built in
	 * showFreeMessageDialog; it sends the same three extras as the index variant.
	 */
	private void launchBrowserActivity(DashboardItem item) {
		ApplicationData.getInstance().menuChosen = item.positionIndex;

		Intent mainContent = new Intent(getApplicationContext(),
				BrowserTabActivity.class);
		mainContent.putExtra("HEADER_TITLE", item.getLabel());
		mainContent.putExtra("contentString", item.getUrl());
		mainContent.putExtra("menuPosition", item.positionIndex);
		startActivityForResult(mainContent, BROWSERTAB_ACTIVITY);
	}

	/**
	 * Called after creation, after LoginActivity returns, after a full registration and after a
	 * background login succeeds.
	 */
	private void updateUI() {

		LanguageHelper.changeLocale(getResources(), "fr");

		UserProfile userProfile = ApplicationData.getInstance().userProfile;

		// A non-empty username means the profile is loaded and the screen is filled; otherwise
		// backgroundLogin fetches it and loginSuccess calls updateUI again, which then takes this
		// branch.
		if (userProfile.getUsername() != null
				&& userProfile.getUsername().length() >= 1) {

			autoLogin();

			CheckHpDialog();
			CheckFreeDialog();

			String fullName = userProfile.getFirstname() + " "
					+ userProfile.getLastname();
			username.setText(fullName);

			String program_title = getResources().getString(R.string.program_name);
			// Every %@ in the resource text is replaced; with week 3, a title containing %@ shows
			// 3 in its place.
			program_title = program_title.replace("%@", Integer.toString(userProfile.getWeek_number()));
			program.setText(program_title);

			String menu_title = getResources().getString(R.string.menu_title_1);
			menu_title = menu_title.replace("%@", Integer.toString(userProfile.getWeek_number()));
			menuTitle.setText(menu_title);
			menuTitle.setVisibility(View.VISIBLE);
			String profileImageURL = AppUtil.BuildProfilePicUrl(
					getResources().getString(R.string.profile_pic_url),
					userProfile.getProfileimageurl());

			new DownloadImageTask((ImageView) findViewById(R.id.profile_pic))
					.execute(profileImageURL);

		} else {
			backgroundLogin();
		}

		// These steps run on both branches, so the badge and item list are refreshed even while a
		// background login is still pending.
		if (ApplicationData.getInstance().userProfile.getReg_id() != null) {
			getUserAlerts();
		}
		updateBadgeNotif();
		updateDashboardItems();
	}

	private void CheckHpDialog() {
	}

	private void CheckFreeDialog() {
		// A free account sees the popup of its free day once per login.
		UserProfile userProfile = ApplicationData.getInstance().userProfile;
		if (userProfile.isFreeAccount()
				&& !ApplicationData.getInstance().shownFreeDashboard) {
			showFreeMessageDialog(userProfile.getFreeDay());
		}
	}

	private void showLoginPage() {
		Intent login = new Intent(getApplicationContext(), LoginActivity.class);
		startActivityForResult(login, LOGIN_ACTIVITY);
	}

	/**
	 * Passes this activity for all three LoginController arguments; the outcome comes back through
	 * loginSuccess or loginFailedWithError.
	 */
	private void backgroundLogin() {
		new LoginController(this, this, this).startLogin(
				ApplicationData.getInstance().getSavedUserName(),
				ApplicationData.getInstance().getSavedPassword());
	}

	/**
	 * Clears the login flag, credentials, profile, alerts and unread count in the shared
	 * ApplicationData before opening the landing screen, then finishes this activity so Back does
	 * not return to the dashboard.
	 */
	private void logout() {
		ApplicationData data = ApplicationData.getInstance();
		data.setIsLogin(this, false);
		data.clearAllLoginCredentials();
		data.userProfile = new UserProfile();
		data.userAlerts = new ArrayList<String>();
		data.unreadNotifications = 0;
		startActivity(new Intent(getApplicationContext(), LandingActivity.class));
		finish();
	}

	/**
	 * Fetches the user's alerts on a thread of its own, so it may be called from any thread; the
	 * unread count and the badge change on the UI thread.
	 */
	private void getUserAlerts() {
		final String regId = ApplicationData.getInstance().userProfile.getReg_id();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Expects a JSON object whose alerts array holds objects with a text string
					// and a read boolean; a bad reply or missing key throws, and the catch leaves
					// the stored alerts and count unchanged.
					JSONArray alerts = new JSONObject(ServerConnection.post(
							WebkitURL.alertsURL, "reg_id", regId)).getJSONArray("alerts");
					final ArrayList<String> texts = new ArrayList<String>();
					int unread = 0;
					// Example: three alerts with read false, true, false give three texts and an
					// unread count of 2.
					for (int i = 0; i < alerts.length(); i++) {
						texts.add(alerts.getJSONObject(i).getString("text"));
						if (!alerts.getJSONObject(i).getBoolean("read")) {
							unread++;
						}
					}
					// Final copy because the anonymous Runnable can only capture effectively final
					// locals.
					final int unreadCount = unread;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ApplicationData.getInstance().userAlerts = texts;
							ApplicationData.getInstance().unreadNotifications = unreadCount;
							updateBadgeNotif();
						}
					});
				} catch (Exception e) {
					Log.e("getUserAlerts", "alerts not fetched", e);
				}
			}
		}).start();
	}

	private void updateBadgeNotif() {
		// The badge and help icon are shown in turn, never together; a count of 0 or less hides
		// the badge.
		if (ApplicationData.getInstance().unreadNotifications > 0) {
			TextView textCount = (TextView) findViewById(R.id.notif_count);
			textCount.setText("" + ApplicationData.getInstance().unreadNotifications);
			findViewById(R.id.badge_notif).setVisibility(View.VISIBLE);
			help_icon.setVisibility(View.GONE);
		} else {
			findViewById(R.id.badge_notif).setVisibility(View.GONE);
			help_icon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rebuilds the same nine items, reading their labels again through getString, then resets the
	 * six icons that open browser tabs to no tint and full opacity.
	 */
	private void updateDashboardItems() {
		dashboardItems.clear();
		dashboardItems.add(new DashboardItem(
				getString(R.string.dashboard_activities_content1),
				WebkitURL.PLAN_DE_REPAS_REPAS, 0));

		dashboardItems.add(new DashboardItem(
				getString(R.string.dashboard_activities_content2),
				WebkitURL.REPAS_EN_PHOTO, 1));

		dashboardItems.add(new DashboardItem(
				getString(R.string.dashboard_activities_content3),
				WebkitURL.DIETICIAN_MAIN_URL, 2));

		dashboardItems.add(new DashboardItem(
				getString(R.string.dashboard_coaching_content1),
				WebkitURL.SESSION_SESSIONSDUJOUR, 3));

		dashboardItems.add(new DashboardItem(
				getString(R.string.dashboard_coaching_content2),
				WebkitURL.ALACARTE, 4));

		dashboardItems.add(new DashboardItem(
				getString(R.string.dashboard_coaching_content3),
				WebkitURL.COURBES_POIDS, 5));

		dashboardItems.add(new DashboardItem(
				getString(R.string.dashboard_communit_content1),
				WebkitURL.MOTIVATION_FORUMS_AMIS, 6));

		dashboardItems.add(new DashboardItem(
				getString(R.string.help_page_title),
				"/5minparjour/fichespratiques", 7));

		dashboardItems.add(new DashboardItem(
				getString(R.string.dashboard_communit_content2),
				WebkitURL.MOTIVATION_PARCOURSMINCEUR, 8));

		icon1.setColorFilter(null);
		icon4.setColorFilter(null);
		icon5.setColorFilter(null);
		icon7.setColorFilter(null);
		icon8.setColorFilter(null);
		icon9.setColorFilter(null);

		// setImageAlpha exists from API 16; older devices use the deprecated
		// ImageView.setAlpha(int), both taking 0 to 255 where 255 is opaque.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

			icon1.setImageAlpha(255);
			icon4.setImageAlpha(255);
			icon5.setImageAlpha(255);
			icon7.setImageAlpha(255);
			icon8.setImageAlpha(255);
			icon9.setImageAlpha(255);
		} else {

			icon1.setAlpha(255);
			icon4.setAlpha(255);
			icon5.setAlpha(255);
			icon7.setAlpha(255);
			icon8.setAlpha(255);
			icon9.setAlpha(255);
		}
	}

	/**
	 * Returns a boxed Boolean, which callers unbox in their if conditions.
	 */
	private Boolean isUserLoggedIn() {
		return ApplicationData.getInstance().isLoggedIn(this);
	}

	private void autoLogin() {

System.out.println("autoLogin");
		// Fills the auto-login template, %u with the registration id and %p with the profile hash,
		// then appends it to domainURL and loads it in the hidden WebView.
		String autoLoginURL = WebkitURL.autoLoginURL.replace("%u",
				ApplicationData.getInstance().userProfile.getReg_id());
		autoLoginURL = autoLoginURL.replace("%p",
				ApplicationData.getInstance().userProfile.getHash());
		autoLoginWebView.loadUrl(WebkitURL.domainURL + autoLoginURL);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == INFO_ACTIVITY) {
			// TO_LOGOUT defaults to true, so logout happens unless the info page sends false.
			boolean toLogout = intent.getBooleanExtra("TO_LOGOUT", true);
			if (toLogout) {
				logout();
			}
		} else if (requestCode == LOGIN_ACTIVITY) {
			// Runs whatever the resultCode is, so backing out of LoginActivity still calls
			// updateUI.
			updateUI();
		} else if (requestCode == BROWSERTAB_ACTIVITY) {

			// Also reached when a FullBrowserActivity opened by loadURL returns, since it uses the
			// same request code.
			if (intent != null) {
				boolean isFullReg = intent.getBooleanExtra(
						"FULL_REGISTRATION", true);

				if (isFullReg) {

					// FULL_REGISTRATION defaults to true; clearing the username makes updateUI
					// take its backgroundLogin branch and reload the profile.
					ApplicationData.getInstance().userProfile
							.setUsername(null);
					updateUI();
				}
			}

		}

	}

	private void launchMessagesPage() {
		Intent messageIntent = new Intent(getApplicationContext(),
				MessagesActivity.class);
		// MESSAGES_ACTIVITY results are not handled in onActivityResult.
		messageIntent.putExtra("STACK_STATUS", "NORMAL");
		startActivityForResult(messageIntent, MESSAGES_ACTIVITY);
	}

	private void launchCarnetPage() {
		Intent messageIntent = new Intent(getApplicationContext(),
				CarnetActivity.class);
		startActivityForResult(messageIntent, CARNET_ACTIVITY);
	}

	private void launchProgressPage() {
		// Started without a result, unlike most screens opened here.
		Intent intent = new Intent(this, ProgressActivity.class);
		startActivity(intent);
	}

	private void showFreeMessageDialog(final int num) {
		// The flag is set before the dialog is built, so a popup skipped because the activity is
		// finishing still counts as shown for CheckFreeDialog.
		ApplicationData.getInstance().shownFreeDashboard = true;
		freeDialog = new Dialog(this);
		freeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		freeDialog.setContentView(R.layout.freedialog);
		freeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		freeDialog.findViewById(R.id.freedialog_header)
				.setVisibility(View.GONE);
		((TextView) freeDialog.findViewById(R.id.freedialog_content))
				.setText(getFreePopupContent(num));
		((TextView) freeDialog.findViewById(R.id.freedialog_content))
				.setGravity(Gravity.NO_GRAVITY);

		// Day 1 gets the DAY0 button label; both branches show the second button, whose listener
		// only dismisses.
		if (num == 1) {
			((Button) freeDialog.findViewById(R.id.freedialog_button))
					.setText(getString(R.string.DASHBOARD_FREE_DAY0_BUTTON));
			freeDialog.findViewById(R.id.freedialog_button2)
					.setVisibility(View.VISIBLE);
		} else {
			((Button) freeDialog.findViewById(R.id.freedialog_button))
					.setText(getString(R.string.DASHBOARD_FREE_BUTTON));
			freeDialog.findViewById(R.id.freedialog_button2)
					.setVisibility(View.VISIBLE);
		}
		freeDialog.findViewById(R.id.freedialog_button)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						freeDialog.dismiss();
						// Day 1 opens the free session for week 0, day 0 under menu position 3;
						// any other day opens list index 8.
						if (num == 1) {
							launchBrowserActivity(new DashboardItem(
									getString(R.string.dashboard_coaching_content1),
									WebkitURL.FREE_SESSIONDUJOUR + "?w=0&d=0",
									3));
						} else {
							launchBrowserActivity(8);
						}
					}
				});
		freeDialog.findViewById(R.id.freedialog_button2)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						freeDialog.dismiss();
					}
				});
		// Showing a dialog on a finishing activity can fail with a window token error, so it is
		// skipped then.
		if (!((MainActivity) context).isFinishing()) {
			freeDialog.show();
		}
	}

	/**
	 * Maps 1 to 7 to their day texts; any other value, such as 0, 8 or 12, gets the DAY8 text.
	 */
	private String getFreePopupContent(int num) {
		return num == 1 ? getString(R.string.DASHBOARD_FREE_DAY1) : num == 2 ? getString(R.string.DASHBOARD_FREE_DAY2)
				: num == 3 ? getString(R.string.DASHBOARD_FREE_DAY3)
						: num == 4 ? getString(R.string.DASHBOARD_FREE_DAY4)
								: num == 5 ? getString(R.string.DASHBOARD_FREE_DAY5)
										: num == 6 ? getString(R.string.DASHBOARD_FREE_DAY6)
												: num == 7 ? getString(R.string.DASHBOARD_FREE_DAY7)
														: getString(R.string.DASHBOARD_FREE_DAY8);
	}

	/**
	 * Downloads one image on a background thread; only the first URL passed to execute is used.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		final ImageView bmImage;

		public DownloadImageTask(ImageView bmImage) {
			this.bmImage = bmImage;
		}

		@Override
		protected Bitmap doInBackground(String... urls) {
			String urlDisplay = urls[0];
			Bitmap photo = null;
			// try-with-resources closes the stream on success and failure; any exception, such as
			// a malformed URL, leaves photo null.
			try (InputStream in = new URL(urlDisplay).openStream()) {
				photo = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				Log.e("Error", "Profile picture download failed", e);
				e.printStackTrace();
			}
			// A failed download keeps any earlier photo.
			if (photo != null) {
				// Stored from the background thread, before onPostExecute sets the view.
				ApplicationData.getInstance().userProfile.setUserProfilePhoto(photo);
			}
			return photo;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Runs on the UI thread; a failed download leaves the image view as it was.
			if (result != null) {
				bmImage.setImageBitmap(result);
			}
		}
	}

	@Override
	public void loginSuccess(String response) {
		// Posted to the UI thread because the callback may arrive on another thread; updateUI
		// already runs CheckFreeDialog when the username is set, and the shownFreeDashboard flag
		// keeps the popup from appearing twice.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateUI();
				CheckHpDialog();
				CheckFreeDialog();
			}
		});

		ApplicationData.getInstance().setIsLogin(this, true);
		// getUserAlerts starts its own thread, so this one only launches it; updateUI may already
		// have started a fetch when the profile has a registration id.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getUserAlerts();
			}
		}).start();

	}
	
	@Override
	public void loginFailedWithError(MessageObj response) {
		String message = response.getMessage_string();

		// A null message becomes the empty-login text, one containing offline becomes the offline
		// text, and any other server message is shown as it is.
		if (message == null) {
			message = getResources().getString(
					R.string.ALERTMESSAGE_LOGIN_EMPTY);
		} else if (message.contains("offline")) {
			message = getResources().getString(R.string.ALERTMESSAGE_OFFLINE);
		}
		final String messageDialog = message;
		// A Handler on the main looper builds the dialog on the UI thread, whatever thread calls
		// this.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!((MainActivity) context).isFinishing()) {
					showLoginDialog(
							messageDialog,
							getResources().getString(
									R.string.ALERTMESSAGE_LOGIN_FAILED));
				}

			}
		});
	}

	@Override
	public void loginFailedNpna(MessageObj response) {
	}

	private void showLoginDialog(String message, String title) {

		AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this)
				.create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, "OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		alertDialog.show();
	}

	@Override
	public void loginServices(String username, String password,
			String data, Handler responseHandler) {
	}

	@Override
	public void startProgress() {
		// Only logs to standard output; no progress view is shown.
		System.out.println("startProgress");
	}

	@Override
	public void stopProgress() {
		System.out.println("stopProgress");
	}
	
	/**
	 * Passes url unchanged as URL_PATH, whereas launchBonusPage prefixes domainURL; the return is
	 * handled as BROWSERTAB_ACTIVITY.
	 */
	private void loadURL(String url) {
		Intent mainContentBrowser = new Intent(getApplicationContext(),
				FullBrowserActivity.class);
		mainContentBrowser.putExtra("HEADER_TITLE", getString(R.string.app_name));
		mainContentBrowser.putExtra("URL_PATH", url);
		mainContentBrowser.putExtra("IMAGE_HEADER", true);
		startActivityForResult(mainContentBrowser, BROWSERTAB_ACTIVITY);
	}
}
