/*
 * Declares a final class with no members.
 */
package com.solnevo.money.duit.ui.exchange.mtab;

public final class ExchangeConstants {
}
