/*
 * Base view holder whose subclasses fill their own views from one data item in bind.
 */
package vchat.contacts.contact;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

abstract class RectItemHolder<DATA> extends BaseViewHolder {
    public RectItemHolder(View itemView) {
        super(itemView);
    }

    abstract void bind(DATA data);
}
