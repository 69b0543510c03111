/*
 * Declares a final class with no members of its own.
 */
package com.solnevo.money.duit.ui.task.mtab;

public final class TaskMtabFactory {
}
