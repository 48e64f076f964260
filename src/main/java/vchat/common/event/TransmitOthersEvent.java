/*
 * Holds an ArrayList of TransmiteBean entries by reference; the setter stores the caller's list,
 * so later edits to that list are visible here.
 */
package vchat.common.event;

import java.util.ArrayList;

import vchat.common.entity.TransmiteBean;

public class TransmitOthersEvent {
    ArrayList<TransmiteBean> transmitList;

    public ArrayList<TransmiteBean> getTransmitList() {
        return transmitList;
    }

    public void setTransmitList(ArrayList<TransmiteBean> transitList) {
        this.transmitList = transitList;
    }
}
