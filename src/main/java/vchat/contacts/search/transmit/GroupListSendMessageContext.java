/*
 * Holds the contacts and groups selected as forwarding targets, locking on the list itself for
 * add, contains and removeSameHead. Matching in contains and removeSameHead uses sameHead rather
 * than equals, so two different bean objects for the same target count as one. add does no
 * duplicate check, so callers call contains first. getBeans returns a copy, so callers cannot
 * change the selection through it.
 */
package vchat.contacts.search.transmit;

import java.util.ArrayList;
import java.util.List;

import vchat.common.entity.SearchTransmitBean;

public class GroupListSendMessageContext {
    private final List<SearchTransmitBean> selectedBeans = new ArrayList<>();


    public void add(SearchTransmitBean bean) {
        synchronized (selectedBeans){
            selectedBeans.add(bean);
        }
    }

    public boolean contains(SearchTransmitBean bean) {
        synchronized (selectedBeans){
            for (SearchTransmitBean selectedBean : selectedBeans) {
                if(bean.sameHead(selectedBean)){
                    return true;
                }
            }
            return false;
        }
    }

    public List<SearchTransmitBean> getBeans() {
        return new ArrayList<>(selectedBeans);
    }

    /**
     * Matches are collected first and then removed together, which avoids changing the list while
     * iterating over it; every entry with the same head is removed, not just the first one.
     */
    public void removeSameHead(SearchTransmitBean object) {
        synchronized (selectedBeans){
            List<SearchTransmitBean> beans = new ArrayList<>();
            for (SearchTransmitBean bean : selectedBeans) {
                if(object.sameHead(bean)){
                    beans.add(bean);
                }
            }
            if(! beans.isEmpty()){
                selectedBeans.removeAll(beans);
            }
        }
    }

    public int size() {
        return selectedBeans.size();
    }
}
