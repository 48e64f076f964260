/*
 * Holds an ArrayList of MessageMediaContent by reference, so changes made through the getter's
 * result alter the list this event holds.
 */
package vchat.common.event;

import java.util.ArrayList;

import vchat.common.im.bean.MessageMediaContent;

public class SendImagesEvent {
    ArrayList<MessageMediaContent> images;

    public ArrayList<MessageMediaContent> getImages() {
        return images;
    }

    public void setImages(ArrayList<MessageMediaContent> medias) {
        this.images = medias;
    }
}
