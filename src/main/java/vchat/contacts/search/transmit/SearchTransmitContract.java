package vchat.contacts.search.transmit;

import java.util.List;

import vchat.common.entity.SearchTransmitBean;
import vchat.common.mvp.ForegroundView;

interface SearchTransmitContract {

    /**
     * View side of the transmit search screen, fed by SearchTransmitPresent.
     */
    interface View extends ForegroundView {

        /**
         * 显示联系人列表
         *
         * @param contactBeans 联系人的组合
         */
        void showContacts(List<SearchTransmitBean> contactBeans);



        /**
         * 将选中的联系人显示到界面上
         */
        void showSelectedContacts(List<SearchTransmitBean> contacts);
    }
}
