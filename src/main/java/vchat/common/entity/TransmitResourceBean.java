/*
 * Describes one item to forward, either as a received message (DisplayMessage) or as a local
 * resource built from files, text or a group id. Each outer constructor fills only one of the two
 * and leaves the other null, and both are parcelled as nullable parcelables so either side can be
 * absent. LocalResource tags its payload with an int from TransmitResourceType and holds at most
 * one nested image, video, voice or text object. Each nested type parcels its own public fields in
 * a fixed order that its Parcel constructor mirrors.
 */
package vchat.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.model.Message;

import vchat.common.im.bean.DisplayMessage;
import vchat.common.im.bean.GifMessageBean;

/**
 * @desc: 转发-资源bean
 */
public class TransmitResourceBean implements Parcelable {

    /**
     * Set only by the DisplayMessage constructor; null when the bean wraps a local resource.
     */
    private DisplayMessage resourceNet;//网络数据
    private LocalResource resourceLocal;//本地数据

    public LocalResource getResourceLocal() {
        return resourceLocal;
    }

    public DisplayMessage getResourceNet() {
        return resourceNet;
    }

    public TransmitResourceBean(DisplayMessage resourceNet) {
        this.resourceNet = resourceNet;
    }

    public TransmitResourceBean(LocalResource resourceLocal) {
        this.resourceLocal = resourceLocal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is net resource, then local resource, which is the order the Parcel
        // constructor reads; a null is written as a null marker and read back as null.
        dest.writeParcelable(this.resourceNet, flags);
        dest.writeParcelable(this.resourceLocal, flags);
    }

    /**
     * Mirrors writeToParcel: the net resource is read first, then the local one.
     */
    public TransmitResourceBean(Parcel in) {
        this.resourceNet = in.readParcelable(Message.class.getClassLoader());
        this.resourceLocal = in.readParcelable(LocalResource.class.getClassLoader());
    }

    /**
     * Lets Android recreate the bean, and arrays of it, from a Parcel.
     */
    public static final Parcelable.Creator<TransmitResourceBean> CREATOR = new Parcelable.Creator<TransmitResourceBean>() {
        @Override
        public TransmitResourceBean createFromParcel(Parcel source) {
            return new TransmitResourceBean(source);
        }

        @Override
        public TransmitResourceBean[] newArray(int size) {
            return new TransmitResourceBean[size];
        }
    };


    //资源类型
    public @interface TransmitResourceType {

        /**
         * 资源类型：图片
         */
        int RESOURCE_TYPE_IMAGE = 1;
        /**
         * 资源类型：视频
         */
        int RESOURCE_TYPE_VIDEO = 2;
        /**
         * 资源类型：语音
         */
        int RESOURCE_TYPE_VOICE = 3;
        /**
         * 资源类型：文本
         */
        int RESOURCE_TYPE_TEXT = 4;
        /**
         * 资源类型：群聊分享
         */
        int RESOURCE_TYPE_GROUP_SHARE = 5;
        /**
         * gif分享
         */
        int RESOURCE_TYPE_GIF_SHARE = 6;
        /**
         * 魔面分享
         */
        int RESOURCE_TYPE_MAGICFACE_SHARE = 7;

    }

    /**
     * Payload of a local forward. resourceType says which field to read: the image, video, voice
     * or text object, or groupId for a group share; the other fields stay null or 0.
     */
    public static class LocalResource implements Parcelable {

        private int resourceType;
        private VideoLocal videoLocal;
        private VoiceLocal voiceLocal;
        private ImageLocal imageLocal;
        private TextLocal textLocal;
        private long groupId;

        public int getResourceType() {
            return resourceType;
        }

        public ImageLocal getImageLocal() {
            return imageLocal;
        }

        public TextLocal getTextLocal() {
            return textLocal;
        }


        public VideoLocal getVideoLocal() {
            return videoLocal;
        }

        public VoiceLocal getVoiceLocal() {
            return voiceLocal;
        }

        /**
         * Defaults the type to RESOURCE_TYPE_IMAGE; the two-argument form lets a caller store an
         * image under any other type constant.
         */
        public LocalResource(ImageLocal imageLocal) {
            this.imageLocal = imageLocal;
            this.resourceType = TransmitResourceType.RESOURCE_TYPE_IMAGE;
        }

        public LocalResource(ImageLocal imageLocal, int resourceType) {
            this.imageLocal = imageLocal;
            this.resourceType = resourceType;
        }

        /**
         * Here the caller picks the type; the one-argument video form uses RESOURCE_TYPE_VIDEO.
         */
        public LocalResource(VideoLocal videoLocal, int resourceType) {
            this.videoLocal = videoLocal;
            this.resourceType = resourceType;
        }

        public LocalResource(VideoLocal videoLocal) {
            this.videoLocal = videoLocal;
            this.resourceType = TransmitResourceType.RESOURCE_TYPE_VIDEO;
        }

        public LocalResource(VoiceLocal voiceLocal) {
            this.voiceLocal = voiceLocal;
            this.resourceType = TransmitResourceType.RESOURCE_TYPE_VOICE;
        }

        public LocalResource(TextLocal textLocal) {
            this.textLocal = textLocal;
            this.resourceType = TransmitResourceType.RESOURCE_TYPE_TEXT;
        }

        /**
         * A group share carries only the id; all nested payload objects stay null.
         */
        public LocalResource(long groupId) {
            this.groupId = groupId;
            this.resourceType = TransmitResourceType.RESOURCE_TYPE_GROUP_SHARE;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // All four nested objects are written even when null, then groupId and resourceType.
            // The Parcel constructor reads the same six values in this order, so a new field must
            // go in at the same spot on both sides.
            dest.writeParcelable(this.videoLocal, flags);
            dest.writeParcelable(this.voiceLocal, flags);
            dest.writeParcelable(this.imageLocal, flags);
            dest.writeParcelable(this.textLocal, flags);
            dest.writeLong(this.groupId);
            dest.writeInt(this.resourceType);
        }

        public long getGroupId() {
            return groupId;
        }

        /**
         * Reads videoLocal, voiceLocal, imageLocal, textLocal, groupId and resourceType, matching
         * the write order.
         */
        protected LocalResource(Parcel in) {
            this.videoLocal = in.readParcelable(VideoLocal.class.getClassLoader());
            this.voiceLocal = in.readParcelable(VoiceLocal.class.getClassLoader());
            this.imageLocal = in.readParcelable(ImageLocal.class.getClassLoader());
            this.textLocal = in.readParcelable(TextLocal.class.getClassLoader());
            this.groupId = in.readLong();
            this.resourceType = in.readInt();
        }

        /**
         * readParcelable in TransmitResourceBean recreates LocalResource through this creator and
         * the protected Parcel constructor.
         */
        public static final Creator<LocalResource> CREATOR = new Creator<LocalResource>() {
            @Override
            public LocalResource createFromParcel(Parcel source) {
                return new LocalResource(source);
            }

            @Override
            public LocalResource[] newArray(int size) {
                return new LocalResource[size];
            }
        };

        /**
         * Has two modes: a file video with path, thumbnail, duration and isSendLocalFile, or a GIF
         * wrapped in a GifMessageBean, where the path fields stay null and the duration 0.
         */
        public static class VideoLocal implements Parcelable {
            /**
             * Set only by the four-argument constructor; false for the GIF form.
             */
            public boolean isSendLocalFile;
            public String videoPath, thumbnailPath;
            public long videoDuration;
            public GifMessageBean gifMessageBean;

            public VideoLocal(String videoPath, String thumbnailPath, long videoDuration, boolean isSendLocalFile) {
                this.videoPath = videoPath;
                this.thumbnailPath = thumbnailPath;
                this.videoDuration = videoDuration;
                this.isSendLocalFile = isSendLocalFile;
            }

            public VideoLocal(GifMessageBean gifMessageBean) {
                this.gifMessageBean = gifMessageBean;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.videoPath);
                dest.writeString(this.thumbnailPath);
                dest.writeLong(this.videoDuration);
                dest.writeParcelable(this.gifMessageBean, flags);
                // The boolean goes last as a byte 1 or 0; the reader treats any nonzero byte as
                // true.
                dest.writeByte(this.isSendLocalFile ? (byte) 1 : (byte) 0);
            }

            /**
             * Must read the same five values in the same order that writeToParcel wrote them.
             */
            protected VideoLocal(Parcel in) {
                this.videoPath = in.readString();
                this.thumbnailPath = in.readString();
                this.videoDuration = in.readLong();
                this.gifMessageBean = in.readParcelable(GifMessageBean.class.getClassLoader());
                this.isSendLocalFile = in.readByte() != 0;
            }

            public static final Creator<VideoLocal> CREATOR = new Creator<VideoLocal>() {
                @Override
                public VideoLocal createFromParcel(Parcel source) {
                    return new VideoLocal(source);
                }

                @Override
                public VideoLocal[] newArray(int size) {
                    return new VideoLocal[size];
                }
            };
        }

        /**
         * Voice recording path with its duration, parcelled as a string and then a long.
         */
        public static class VoiceLocal implements Parcelable {
            public String voicePath;
            public long voiceDuration;

            public VoiceLocal(String voicePath, long voiceDuration) {

                this.voicePath = voicePath;
                this.voiceDuration = voiceDuration;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.voicePath);
                dest.writeLong(this.voiceDuration);
            }

            public VoiceLocal(Parcel in) {
                this.voicePath = in.readString();
                this.voiceDuration = in.readLong();
            }

            public static final Creator<VoiceLocal> CREATOR = new Creator<VoiceLocal>() {
                @Override
                public VoiceLocal createFromParcel(Parcel source) {
                    return new VoiceLocal(source);
                }

                @Override
                public VoiceLocal[] newArray(int size) {
                    return new VoiceLocal[size];
                }
            };
        }

        /**
         * Plain text payload; a null text is written and read back as null by writeString and
         * readString.
         */
        public static class TextLocal implements Parcelable {
            public String text;


            public TextLocal(String text) {
                this.text = text;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.text);
            }

            protected TextLocal(Parcel in) {
                this.text = in.readString();
            }

            public static final Creator<TextLocal> CREATOR = new Creator<TextLocal>() {
                @Override
                public TextLocal createFromParcel(Parcel source) {
                    return new TextLocal(source);
                }

                @Override
                public TextLocal[] newArray(int size) {
                    return new TextLocal[size];
                }
            };
        }

        /**
         * Image path with an optional thumbnail; the one-argument constructor leaves thumbnail
         * null, which still parcels and reads back as null.
         */
        public static class ImageLocal implements Parcelable {
            public String imagePath, thumbnail;


            public ImageLocal(String imagePath) {
                this.imagePath = imagePath;
            }

            public ImageLocal(String imagePath, String thumbnail) {
                this.imagePath = imagePath;

                this.thumbnail = thumbnail;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.imagePath);
                dest.writeString(this.thumbnail);
            }

            public ImageLocal(Parcel in) {
                this.imagePath = in.readString();
                this.thumbnail = in.readString();
            }

            public static final Creator<ImageLocal> CREATOR = new Creator<ImageLocal>() {
                @Override
                public ImageLocal createFromParcel(Parcel source) {
                    return new ImageLocal(source);
                }

                @Override
                public ImageLocal[] newArray(int size) {
                    return new ImageLocal[size];
                }
            };
        }
    }
}
