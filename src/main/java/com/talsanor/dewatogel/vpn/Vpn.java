/*
 * Provides a WireGuard backend tunnel with the fixed name wgpreconf, ignoring state changes.
 */
package com.talsanor.dewatogel.vpn;

import com.wireguard.android.backend.Tunnel;

public class Vpn implements Tunnel {

    @Override
    public String getName() {
        return "wgpreconf";
    }

    @Override
    public void onStateChange(State state) {

    }

}
