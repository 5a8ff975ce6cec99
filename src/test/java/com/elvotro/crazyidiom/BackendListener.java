package com.elvotro.crazyidiom;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import stubs.server.BackendStandIn;

/**
 * Starts the backend stand-in before any app starts, and points the app's hosts at it through the
 * crazyidiom.server setting (see README). Registered with surefire in pom.xml, so the start command
 * and every test run with it. Each test gets a new stand-in on the same port (the app builds its
 * Retrofit client once per process), so that no test sees the account another one left, such as
 * the interval after an opened red packet. A setting given on the command line is kept.
 */
public class BackendListener extends RunListener {

    public static final String SETTING = "crazyidiom.server";

    private BackendStandIn server;

    @Override
    public void testRunStarted(Description description) throws Exception {
        if (System.getProperty(SETTING) == null) {
            server = BackendStandIn.start(0);
            System.setProperty(SETTING, server.baseUrl());
        }
    }

    @Override
    public void testStarted(Description description) throws Exception {
        if (server != null) {
            int port = server.port();
            server.stop();
            server = BackendStandIn.start(port);
        }
    }
}
