package com.talsanor.dewatogel.pojo;

import com.talsanor.dewatogel.vpn.VpnModel;

/**
 * The WireGuard settings that the backend's wireguard-config call answers, as VpnModel holds them.
 */
public class WgConfig extends VpnModel {
}
