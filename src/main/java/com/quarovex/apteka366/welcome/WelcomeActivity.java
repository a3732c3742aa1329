/*
 * Only hosts WelcomeFragment in the window's content view. The fragment does the work, including
 * finishing this activity.
 */
package com.quarovex.apteka366.welcome;

import android.os.Bundle;

import com.quarovex.apteka366.BaseStatusBarActivity;
import com.quarovex.apteka366.ui2.FragmentUtils;

/**
 * First-run screen: hosts WelcomeFragment, which ends in the city pick and the main screen. Splash
 * starts it with the launch intent, which is handed on to the main screen.
 */
public class WelcomeActivity extends BaseStatusBarActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // A restored fragment is reused rather than added twice.
    if (savedInstanceState == null) {
      // The fragment goes straight into android.R.id.content, so the activity needs no layout of
      // its own.
      FragmentUtils.addFragment(getSupportFragmentManager(), new WelcomeFragment(), android.R.id.content);
    }
  }
}
