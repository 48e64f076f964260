/*
 * Holds a gallery camera cell, using only the base click binding.
 */
package vchat.common.picker

import android.view.View

internal class ViewHolderCamera(
    itemView: View,
    adapter: GalleryPickerAdapter
) : ViewHolderGallery<GalleryPickerContract.IGalleryEntry>(itemView, adapter)
