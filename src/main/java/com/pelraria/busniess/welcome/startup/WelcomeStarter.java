/*
 * Entry point that only delegates to WelcomeServices.startServices.
 */
package com.pelraria.busniess.welcome.startup;

public class WelcomeStarter {
    public static void start() {
        WelcomeServices.startServices();
    }
}
