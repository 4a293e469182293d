/*
 * Stand-in for Cicerone 5.x's SupportAppScreen, which no registry serves: a screen of the flow
 * with only the members the SDK's Screens use. The SDK navigates with Cicerone 7.1, which is
 * served; BasePresenterImpl hands each screen on to it as a FragmentScreen or an ActivityScreen.
 */
package ru.terrakok.cicerone.android.support;

import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.Fragment;

public abstract class SupportAppScreen {

    /** Names the screen in the fragment back stack. */
    public String getScreenKey() {
        return getClass().getName();
    }

    /** The fragment that shows the screen, or null for a screen outside the app. */
    public Fragment getFragment() {
        return null;
    }

    /** The intent that opens a screen outside the app, or null for an in-app screen. */
    public Intent getActivityIntent(Context context) {
        return null;
    }
}
