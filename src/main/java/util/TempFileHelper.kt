/*
 * Saves base64 text to temporary files and later deletes the files named by a multipart request's
 * file parts. Non-multipart requests and other part body types are left alone.
 */
package util

import android.util.Base64
import app.http.RequestSpec
import app.http2.HttpBody
import app.net.multipart.MultipartPart
import app.net.multipart.PartBody as PartContent
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

class TempFileHelper {

    private fun deleteTempFile(part: MultipartPart) {
        when (val content = part.body) {
            is PartContent.FileContent -> {
                val file = content.file
                // The result of delete is ignored, so a missing file causes no error.
                file.delete()
            }
            else -> {}
        }
    }

    fun deleteRequestFiles(request: RequestSpec) {
        (request.body as? HttpBody.MultipartBody)
            ?.parts
            ?.forEach { part -> deleteTempFile(part) }
    }

    fun saveBase64ToTempFile(content: String): File {
        // The random UUID prefix keeps file names distinct, and the file goes in the default temp
        // directory.
        val tempFile = File.createTempFile(UUID.randomUUID().toString(), ".tmp")
        // Base64.DEFAULT tolerates line breaks in the input.
        val bytes = Base64.decode(content, Base64.DEFAULT)
        // Write bytes into the file
        FileOutputStream(tempFile).use { fos: FileOutputStream -> fos.write(bytes) }
        return tempFile
    }
}
