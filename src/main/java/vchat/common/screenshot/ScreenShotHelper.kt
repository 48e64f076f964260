/*
 * Holds shared constants for screenshot handling, plus a debug logger that uses one fixed tag. The
 * constants are screenshot keyword strings in several spellings, some of them Chinese, and
 * MediaStore image column projections.
 */
package vchat.common.screenshot

import android.provider.MediaStore
import com.kevin.core.utils.LogUtil

class ScreenShotHelper {

    companion object {
        val screenshotKeywords = arrayOf(
                "screenshots", "screenshot", "screen_shot", "screen-shot", "screen shot",
                "screencapture", "screen_capture", "screen-capture", "screen capture",
                "screencap", "screen_cap", "screen-cap", "screen cap", "截屏", "超级截屏")

        val baseColumns = arrayOf(
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DATE_TAKEN)

        /**
         * Holds the same file path and date-taken columns as baseColumns, in the same order, and
         * adds the image width and height.
         */
        val detailColumns = arrayOf(
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DATE_TAKEN,
                MediaStore.Images.ImageColumns.WIDTH,
                MediaStore.Images.ImageColumns.HEIGHT)

        fun log(msg: String) {
            LogUtil.debug("ScreenShotLog", msg)
        }
    }
}
