/*
 * Holds tunnel settings as public, mutable strings; each field stays null until a caller assigns
 * it.
 */
package com.talsanor.dewatogel.vpn;

public class VpnModel {
    public String packagename;
    public String interfaceAddr;
    public String privateKey;
    public String publicKey;
    public String presharedKey;
    public String allowedIp;
    public String endPoint;
    public String dnsServer;
}
