package com.qihoo360.replugin.loader.a;

import android.app.Activity;

/**
 * Stand-in for RePlugin's PluginActivity, the base of activities inside a plugin. The app runs as
 * its own host, so it is a plain Activity.
 */
public class PluginActivity extends Activity {
}
