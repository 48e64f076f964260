/*
 * Accepts only names ending in ".cache", and a null name is rejected, which is the same test as
 * CacheRemoveFilter.
 */
package vchat.common.cache

import java.io.File
import java.io.FilenameFilter

object CacheSizeFilter : FilenameFilter {
    override fun accept(dir: File?, name: String?): Boolean {
        return name?.endsWith(".cache") ?: false
    }

}
