package com.seldarel.wcloud.ui.navbar;

import android.support.v4.app.FragmentActivity;

/** The tab host's base; it sets no content, so the subclass may still request window features. */
public class BaseAppFragmentActivity extends FragmentActivity {
}
