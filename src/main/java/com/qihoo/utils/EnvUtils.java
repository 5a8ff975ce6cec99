package com.qihoo.utils;

/**
 * Which backend the app talks to. The build uses the production hosts; the system property
 * {@value #SERVER_PROPERTY} (e.g. {@code -Dcrazyidiom.server=http://127.0.0.1:8080}) points every
 * backend host at one server on this machine instead.
 */
public class EnvUtils {

    public static final String SERVER_PROPERTY = "crazyidiom.server";

    public static boolean isTestEnv() {
        return false;
    }

    /**
     * The URL to use in place of {@code url}: its scheme, host and port replaced by the server the
     * setting names; url itself when the setting is absent.
     */
    public static String url(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        return server == null || server.isEmpty() ? url : url.replaceFirst("^[a-zA-Z]+://[^/?#]*", server);
    }
}
