/*
 * Base handler that moves media bytes between a message's Base64 field and a file on disk, on the
 * send and display paths. encodeMessage reads the file behind the content's uri, stores its Base64
 * text and, unless uri already is the target path, writes a copy there. decodeMessage does the
 * reverse: it writes decoded bytes to the path only if no file exists there yet, then points uri
 * at that path and drops the Base64 text. Both methods cast the content to BaseMediaMessageBean
 * and do nothing when fakeId is non-zero.
 */
package vchat.common.greendao.im.base;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import io.rong.common.FileUtils;
import io.rong.common.RLog;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.MessageHandler;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import vchat.common.util.SavePathUtils;

public abstract class BaseMessageHandler<T extends MessageContent> extends MessageHandler<T> {


    public BaseMessageHandler(Context context) {
        super(context);
    }

    /**
     * 获取待保存文件的路径。规则：目录/messageId+sentTime+suffix
     */
    protected static String getPath(final Message message, String suffix) {
        // The name joins message id, sent time and suffix with no separator; for example, id 12,
        // sent time 1500 and suffix ".amr" give "<thumb dir>/121500.amr".
        String rootFileDir = SavePathUtils.getThumbDir();

        StringBuilder sb = new StringBuilder();
        sb.append(message.getMessageId());
        sb.append(message.getSentTime());
        sb.append(suffix);
        String fileName = sb.toString();

        StringBuilder absPath = new StringBuilder();
        absPath.append(rootFileDir).append("/").append(fileName);
        return absPath.toString();
    }

    /**
     * 保存byte文件
     *
     * @param bytes 二进制数据。
     */
    protected static File saveFile(byte[] bytes, String path) throws IOException {
        // Used by both directions, so a write failure surfaces as IOException to the caller, which
        // logs it.
        File file = new File(path);
        // Overwrites any existing file at the path. The stream is closed even if write throws.
        BufferedOutputStream baos = new BufferedOutputStream(new FileOutputStream(file));
        try {
            baos.write(bytes);
            baos.flush();
        } finally {
            baos.close();
        }
        return file;
    }

    /**
     * 消息展示之前解码。
     */
    public void decodeMessage(MessageContent content, String path) {
        BaseMediaMessageBean baseMediaMessageBean = (BaseMediaMessageBean) content;

        // Local content is not decoded: uri is taken from getLocalPath when that is set, and
        // base64 is left as it is.
        if (baseMediaMessageBean.fakeId != 0) {
            if (baseMediaMessageBean.getLocalPath() != null) {
                baseMediaMessageBean.uri = baseMediaMessageBean.getLocalPath();
            }
            return;
        }

        File file = new File(path);

        // Each path is decoded only once, and an existing file is reused. After a decode or write
        // error, uri still points at the path, which may not exist.
        if (!TextUtils.isEmpty(baseMediaMessageBean.base64) && !file.exists()) {
            byte[] bytes;
            try {
                bytes = Base64.decode(baseMediaMessageBean.base64, Base64.NO_WRAP);

                file = saveFile(bytes, path);
            } catch (IllegalArgumentException e) {
                RLog.e("ImVoiceHandler", "afterDecodeMessage Not Base64 Content!");
                RLog.e("ImVoiceHandler", "IllegalArgumentException ", e);
            } catch (IOException e) {
                RLog.e("ImVoiceHandler", "IOException ", e);
            }
        }
        baseMediaMessageBean.uri = Uri.fromFile(file);
        // base64 is cleared whether or not decoding succeeded.
        baseMediaMessageBean.base64 = null;
    }

    /**
     * 消息发出之前编码。
     */
    public void encodeMessage(final Message message, String path) {
        BaseMediaMessageBean content = (BaseMediaMessageBean) message.getContent();
        // Local content keeps its uri and gets no base64.
        if (content.fakeId != 0) {
            return;
        }

        byte[] bytes = FileUtils.getByteFromUri(content.uri);
        File file = null;
        try {
            content.base64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
            // When the source already is the target path, the bytes are not written again and uri
            // stays as it is.
            if (!content.uri.getPath().equals(path)) {
                file = saveFile(bytes, path);
            }
        } catch (IllegalArgumentException e) {
            RLog.e("ImMessageHandler", "beforeEncodeMessage Not Base64 Content!");
            RLog.e("ImMessageHandler", "IllegalArgumentException ", e);
        } catch (IOException e) {
            RLog.e("ImMessageHandler", "IOException ", e);
        }

        // uri moves to the copy only after a write happened and the file exists.
        if (file != null && file.exists()) {
            content.uri = Uri.fromFile(file);
        }
    }
}
