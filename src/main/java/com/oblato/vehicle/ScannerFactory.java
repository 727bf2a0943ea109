/*
 * Abstract source of the Application, a PrefixTable and a NetworkProvider. Each subclass instance
 * registers itself in its constructor as the static instance that get() returns, so the most
 * recently built one wins and get() gives null before any is built.
 */
package com.oblato.vehicle;

import android.app.Application;

import com.oblato.vehicle.net.NetworkProvider;
import com.oblato.vehicle.scanner.PrefixTable;

public abstract class ScannerFactory {
    private static ScannerFactory instance;

    public static ScannerFactory get() {
        return instance;
    }

    public ScannerFactory() {
        instance = this;
    }

    public abstract Application provideApplication();

    public abstract PrefixTable providePrefixTable();

    public abstract NetworkProvider provideNetworkProvider();
}
