/*
 * Switch for developer debugging. The shown method always returns false.
 */
package com.oblato.vehicle.scanner;

public class AppSettings {
    public static boolean isDeveloperDebug() {
        return false;
    }
}
