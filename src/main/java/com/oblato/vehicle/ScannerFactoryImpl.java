/*
 * Builds the network provider and the prefix table lazily and reuses each after its first request,
 * leaving provideApplication to subclasses. The prefix table is built from the application's
 * context, so provideApplication must return a usable Application by the first providePrefixTable
 * call.
 */
package com.oblato.vehicle;

import com.oblato.vehicle.net.NetworkProvider;
import com.oblato.vehicle.net.NetworkProviderImpl;
import com.oblato.vehicle.scanner.PrefixTable;
import com.oblato.vehicle.scanner.PrefixTableImpl;

public abstract class ScannerFactoryImpl extends ScannerFactory {

    private PrefixTable prefixTable;
    private NetworkProvider provider;

    @Override
    public NetworkProvider provideNetworkProvider() {
        if (provider == null) {
            provider = new NetworkProviderImpl();
        }
        return provider;
    }

    @Override
    public PrefixTable providePrefixTable() {
        if (prefixTable == null) {
            // provideApplication is consulted only on this first build.
            prefixTable = new PrefixTableImpl(provideApplication().getApplicationContext());
        }
        return prefixTable;
    }
}
