package com.dratavo;

import android.app.Activity;

/**
 * The base activity of the login, dashboard and info screens.
 */
public class BaseAnxacoachingActivity extends Activity {
}
