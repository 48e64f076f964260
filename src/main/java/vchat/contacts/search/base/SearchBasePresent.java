/*
 * Base presenter for the contact search screens; subclasses share the relation provider taken from
 * ProviderFactory when constructed.
 */
package vchat.contacts.search.base;

import vchat.common.mvp.ForegroundPresenter;
import vchat.common.mvp.ForegroundView;
import vchat.common.provider.ProviderFactory;
import vchat.common.provider.contacts.IRelationProvider;

public abstract class SearchBasePresent<T extends ForegroundView> extends ForegroundPresenter<T> {
    IRelationProvider relationProvider = ProviderFactory.getInstance().getRelationProvider();
}
