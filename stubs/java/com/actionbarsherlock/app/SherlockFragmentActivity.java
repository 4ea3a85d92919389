// Stand-in for ActionBarSherlock's SherlockFragmentActivity: no Sherlock-only API is used.
package com.actionbarsherlock.app;

public class SherlockFragmentActivity extends android.support.v4.app.FragmentActivity {
}
