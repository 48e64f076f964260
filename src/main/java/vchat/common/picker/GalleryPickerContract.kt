/*
 * Declares the MVP contract for a gallery picker: view callbacks for showing folders, a selected
 * folder or an empty state, plus an abstract presenter bound to that view. It also holds the value
 * types the picker passes around. Folders group entries with a name, path, optional preview and
 * count. Entries are path-based images and videos with value equality, plus two field-less camera
 * entries. Each entry's viewType is what the adapter uses to pick a layout.
 */
package vchat.common.picker

import vchat.common.mvp.ForegroundPresenter
import vchat.common.mvp.ForegroundView

class GalleryPickerContract {

    /**
     * SOURCE retention keeps this member-less annotation out of compiled classes.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class GalleryType

    interface View : ForegroundView {

        fun showFolders(list: List<LocalMediaFolder>)

        fun showSelectedFolder(data: LocalMediaFolder)

        fun showEmptyState()
    }

    abstract class Presenter : ForegroundPresenter<View>()

    /**
     * Equality covers all five fields, including the full entry list, so two folders with the same
     * name and path but one differing entry are unequal. hashCode folds the same fields in the
     * same order with factor 31.
     */
    class LocalMediaFolder(val name: String, val path: String, val preview: GalleryPathEntry?, val count: Int, val list: List<IGalleryEntry>) {
        override fun equals(other: Any?): Boolean {
            return if (this === other) {
                true
            } else if (other !is LocalMediaFolder) {
                false
            } else {
                val localMediaFolder = other as LocalMediaFolder?
                (this.name == localMediaFolder!!.name
                        && this.path == localMediaFolder.path
                        && this.preview == localMediaFolder.preview
                        && this.count == localMediaFolder.count
                        && this.list == localMediaFolder.list)
            }
        }

        override fun toString(): String {
            return "LocalMediaFolder(name=$name, path=$path, preview=$preview, count=$count, list=$list)"
        }

        override fun hashCode(): Int {
            var result = name.hashCode()
            result = 31 * result + path.hashCode()
            // Kotlin's hashCode on a null preview yields 0. With name hash n and path hash p, a
            // folder without a preview reaches 31*(31*n+p) at this step.
            result = 31 * result + preview.hashCode()
            result = 31 * result + count
            result = 31 * result + list.hashCode()
            return result
        }
    }

    interface IGalleryEntry {
        // 0 image, 1 video, 2 camera image, 3 camera video
        val viewType: Int
    }

    abstract class GalleryPathEntry(open val path: String) : IGalleryEntry

    class GalleryEntryImage(override val path: String) : GalleryPathEntry(path) {
        override val viewType: Int
            get() = 0

        /**
         * Only the path is compared, and only against another GalleryEntryImage, so an image and a
         * video sharing a path stay unequal.
         */
        override fun equals(other: Any?): Boolean {
            return if (this === other) {
                true
            } else if (other !is GalleryEntryImage) {
                false
            } else {
                path == other.path
            }
        }

        override fun hashCode(): Int {
            return path.hashCode()
        }

        override fun toString(): String {
            return "GalleryEntryImage(path=$path)"
        }
    }

    class GalleryEntryVideo(val thumbnail: String?, override val path: String, val duration: Long) : GalleryPathEntry(path) {
        override val viewType: Int
            get() = 1

        override fun equals(other: Any?): Boolean {
            return if (this === other) {
                true
            } else if (other !is GalleryEntryVideo) {
                false
            } else {
                thumbnail == other.thumbnail
                        && path == other.path
                        && duration == other.duration
            }
        }

        override fun hashCode(): Int {
            // A null thumbnail hashes to 0. For example, path hash 5 and duration 0 give
            // 31*(31*0+5)+0 = 155.
            var result = thumbnail.hashCode()
            result = 31 * result + path.hashCode()
            result = 31 * result + duration.hashCode()
            return result
        }

        override fun toString(): String {
            return "GalleryEntryVideo(thumbnail=$thumbnail, path=$path, duration=$duration)"
        }
    }

    /**
     * Carries no data and keeps identity equality, so any two instances are unequal.
     */
    class GalleryEntryCameraImage : IGalleryEntry {
        override val viewType: Int
            get() = 2
    }

    /**
     * Like the camera image entry, but reports its own view type and is likewise compared by
     * identity.
     */
    class GalleryEntryCameraVideo : IGalleryEntry {
        override val viewType: Int
            get() = 3
    }
}
