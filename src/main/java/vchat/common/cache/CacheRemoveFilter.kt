/*
 * Filename filter that accepts only names ending in ".cache" and rejects a null name.
 */
package vchat.common.cache

import java.io.File
import java.io.FilenameFilter

object CacheRemoveFilter : FilenameFilter {
    override fun accept(dir: File?, name: String?): Boolean {
        return name?.endsWith(".cache") ?: false
    }
}
