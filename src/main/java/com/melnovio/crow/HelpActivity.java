package com.melnovio.crow;

import unnamed.BaseActivity;

/**
 * The help screen, opened from the main screen. Here so far: what its callers name; the screen
 * and the problem report join with the support work.
 */
public final class HelpActivity extends BaseActivity {
    public static final int DEFAULT_FLAGS = 0;
}
