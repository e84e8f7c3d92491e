/*
 * Constants shared across the app: sound server URLs, the sound file suffix, a group id and launch
 * counts for rating prompts.
 */
package com.meltavia.kuulo;

public class Config {
    /**
     * The sound server; the system property kuulo.server.url points it elsewhere.
     */
    public static final String SERVER_URL = System.getProperty("kuulo.server.url", "http://203.0.113.10/");
    /**
     * A fixed value that the kuulo.server.url property does not change.
     */
    public static final String SERVER_URL_PORT = "http://203.0.113.10/";

    public static final String SOUND_EXTENSION = ".ogg";
    public static final String FACEBOOK_GROUP_ID = "YOUR_FACEBOOK_GROUP_ID";

    public static final int RATE_LAUNCH_TIMES = 1;
    public static final int RATE_LATER_LAUNCH_TIMES = 5;
}
