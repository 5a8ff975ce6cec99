package com.elvotro.crazyidiom;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import stubs.server.BackendStandIn;

/**
 * Starts the backend stand-in once per test JVM, before any app starts, and points the app's
 * hosts at it through the crazyidiom.server setting (see README). Registered with surefire in
 * pom.xml, so the start command and every test run with it. A setting given on the command line
 * is kept.
 */
public class BackendListener extends RunListener {

    public static final String SETTING = "crazyidiom.server";

    @Override
    public void testRunStarted(Description description) throws Exception {
        if (System.getProperty(SETTING) == null) {
            BackendStandIn server = BackendStandIn.start(0);
            System.setProperty(SETTING, server.baseUrl());
        }
    }
}
