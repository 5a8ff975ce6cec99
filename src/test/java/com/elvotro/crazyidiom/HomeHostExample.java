package com.elvotro.crazyidiom;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.qihoo360.crazyidiom.homepage.HomeFragment;

/**
 * The host's part of the home page (README, "Home page fragment"): an activity of the host app
 * that shows this app's home page.
 */
public class HomeHostExample extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new HomeFragment())
                .commitNow();
    }
}
