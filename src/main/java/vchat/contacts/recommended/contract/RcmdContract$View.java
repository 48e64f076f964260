package vchat.contacts.recommended.contract;

import vchat.common.mvp.ForegroundView;

/**
 * View side of the recommend screen. It receives the category names to display.
 */
public interface RcmdContract$View extends ForegroundView {


    void showCategoryNames(String[] names);

}
