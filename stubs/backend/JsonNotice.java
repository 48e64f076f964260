package backend;

import android.os.Parcel;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.model.MessageContent;

/**
 * Part of the backend stand-in: a notice the service publishes over the IM, its JSON body as the
 * wire bytes. Each kind is a subclass carrying its own @MessageTag.
 */
abstract class JsonNotice extends MessageContent {
    private final JsonObject body;

    JsonNotice(JsonObject body) {
        this.body = body;
    }

    @Override
    public byte[] encode() {
        return body.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(body.toString());
    }
}
