/*
 * Thin wrappers that read a color or a string by resource id from the given context's resources.
 */
package vchat.common.util;

import android.content.Context;

public class ResUtil {
  public static int getColor(Context context, int id) {
    return context.getResources().getColor(id);
  }

  public static String getString(Context context, int id) {
    return context.getResources().getString(id);
  }
}
