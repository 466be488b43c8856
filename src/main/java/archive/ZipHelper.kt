package archive

import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.AesKeyStrength
import net.lingala.zip4j.model.enums.EncryptionMethod
import java.io.File

/**
 * Packs the send-log files into one password-protected (AES-256) zip.
 */
object ZipHelper {

    fun zipWithPassword(files: List<File>, zip: File, password: String) {
        val parameters = ZipParameters().apply {
            isEncryptFiles = true
            encryptionMethod = EncryptionMethod.AES
            aesKeyStrength = AesKeyStrength.KEY_STRENGTH_256
        }
        ZipFile(zip, password.toCharArray()).use { it.addFiles(files.filter { f -> f.exists() }, parameters) }
    }
}
