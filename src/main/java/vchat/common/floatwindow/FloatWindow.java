/*
 * Looks up float windows by tag in a static map, and getDefaultFloatWindow uses a fixed tag. Both
 * return null while the map is unset or when no window is stored under the tag.
 */
package vchat.common.floatwindow;

import androidx.annotation.NonNull;

import java.util.Map;

public class FloatWindow {
    private static Map<String, IFloatWindow> floatWindows;//所有浮窗

    public static IFloatWindow getDefaultFloatWindow() {
        return getFloatWindow("default_float_window_tag");
    }

    public static IFloatWindow getFloatWindow(@NonNull String tag) {
        return floatWindows == null ? null : floatWindows.get(tag);
    }
}
