/*
 * Activity with no members of its own; it inherits all behavior from SplashActivity.
 */
package com.talvitec;

import com.reactnativenavigation.controllers.SplashActivity;

public class MainActivity extends SplashActivity {
}
