/*
 * Extends the linear snap helper with a public flag; while it is set, the snap distance is
 * reported as zero, so a finished scroll stays where it stopped.
 */
package vchat.faceme.message.view.widget.recyclergallery;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class CardLinearSnapHelper extends LinearSnapHelper {

    public boolean disableSnap = false;

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        if (disableSnap)
            return new int[]{0, 0};
        return super.calculateDistanceToFinalSnap(layoutManager, targetView);
    }
}
