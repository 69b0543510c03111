package com.tyk.base.net;

/**
 * The kind of network the device is on.
 */
public enum NetworkTypeEnum {
    NO_NETWORK, WIFI, MOBILE, OTHER
}
