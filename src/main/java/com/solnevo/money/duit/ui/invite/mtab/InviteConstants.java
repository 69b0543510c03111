/*
 * Final and empty: it declares no constants or other members.
 */
package com.solnevo.money.duit.ui.invite.mtab;

public final class InviteConstants {
}
