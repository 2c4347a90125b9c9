/*
 * Gives callers name, list, write and delete access to the app's private files directory through
 * Context and java.io.File.
 */
package app.firmware.update

import android.content.Context
import java.io.File
import java.io.FileOutputStream

class FileStore(private val context: Context) {

    fun deleteFilesWhere(predicate: (String) -> Boolean) {
        // A null listing deletes nothing, and File.delete leaves non-empty directories in place.
        context.filesDir.listFiles()
                ?.filter { predicate(it.name) }
                ?.forEach(File::delete)
    }

    fun deleteTree(file: File) = file.deleteRecursively()

    fun listFileNames() =
            context.fileList().toList()

    fun fileFor(filename: String): File = File(context.filesDir, filename)

    fun openOutput(filename: String): FileOutputStream =
            context.openFileOutput(filename, Context.MODE_PRIVATE)
}
