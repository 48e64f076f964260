package vchat.common.cache

import com.kevin.core.app.KlCore
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File

/**
 * A small file cache under the app's cache folder, one folder per name: each key is one
 * "<key>.cache" file holding the time it was stored and the bytes.
 */
class Cache(name: String) {

    private val dir = File(KlCore.getApplicationContext().cacheDir, "cache/$name")

    private fun fileOf(key: String) = File(dir, "$key.cache")

    @Synchronized
    fun put(key: String, time: Long, data: ByteArray) {
        dir.mkdirs()
        DataOutputStream(fileOf(key).outputStream()).use {
            it.writeLong(time)
            it.write(data)
        }
    }

    /**
     * The stored time and bytes, or null when nothing is stored under the key.
     */
    @Synchronized
    fun get(key: String): Pair<Long, ByteArray>? {
        val file = fileOf(key)
        if (!file.exists()) {
            return null
        }
        return DataInputStream(file.inputStream()).use {
            val time = it.readLong()
            Pair(time, it.readBytes())
        }
    }
}
