/*
 * Converts client events to and from bytes for a file-backed object queue. Each event is written
 * as the string form of its JSON object and read back by decoding UTF-8 text and parsing it as
 * JSON.
 */
package com.rallelio.sdk.internal.events;

import com.rallelio.sdk.internal.api.models.ClientEventDTO;
import com.rallelio.sdk.internal.util.ButtonLog;
import com.rallelio.sdk.internal.util.ButtonUtil;
import com.rallelio.thirdparty.com.squareup.FileObjectQueue;

import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class EventFileConverter implements FileObjectQueue.Converter<ClientEventDTO> {

    private static final String TAG = "EventFileConverter";
    private static final String CHARSET_NAME = "utf-8";

    @Override
    public ClientEventDTO from(byte[] bytes) throws IOException {
        // Null input, or bytes that do not parse as JSON, yield null instead of an event.
        ClientEventDTO eventDTO = null;
        if (bytes != null) {
            try {
                String eventString = new String(bytes, CHARSET_NAME);
                JSONObject jsonObject = new JSONObject(eventString);
                eventDTO = new ClientEventDTO(jsonObject);
            } catch (JSONException e) {
                ButtonLog.warn(TAG, "Could not deserialize event object ", e);
            }
        }

        return eventDTO;
    }

    @Override
    public void toStream(ClientEventDTO clientEventDTO, OutputStream bytes) throws IOException {
        // A null event writes nothing, leaving the stream untouched.
        if (clientEventDTO != null) {
            ButtonUtil.writeStringToStream(bytes, clientEventDTO.toJsonObject().toString());
        }
    }
}
