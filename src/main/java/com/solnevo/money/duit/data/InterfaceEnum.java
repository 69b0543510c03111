package com.solnevo.money.duit.data;

/** Which interface a guide is shown for; DEFAULT is the only one the tree names. */
public enum InterfaceEnum {
    DEFAULT
}
