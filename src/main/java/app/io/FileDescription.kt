package app.io

import java.io.File

/**
 * Public entry point for [describe].
 */
fun describeFile(file: File, other: File?, reason: String?): String = describe(file, other, reason)

/**
 * Generates a concise and human-readable file description in the form of
 * `file -> other: reason`
 * where the ` -> other` part is only present when a second file is known
 * and the `: reason` part only when a reason is known.
 *
 * A typical description looks like the following:
 * - `myDir/secretFile.txt`
 * - `myDir/expectedFile.txt: No such file or directory`
 * - `somePath -> target: Some string reason`
 */
private fun describe(file: File, other: File? = null, reason: String? = null): String = buildString {
    append(file)
    // Parts that are null are skipped. For example, a.txt with no other file and reason "missing"
    // gives "a.txt: missing".
    other?.let { append(" -> $it") }
    reason?.let { append(": $it") }
}
