package app.io

import java.io.File

/**
 * Given a file name `name.extension`, returns `extension`, or an empty string if the name has no dot,
 * according to `name.substringAfterLast('.', "")`.
 */
fun getFileExtension(file: File): String = file.name.substringAfterLast('.', "")
