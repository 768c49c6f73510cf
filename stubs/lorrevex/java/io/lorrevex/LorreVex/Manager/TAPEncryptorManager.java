// Stand-in for the chat SDK's TAPEncryptorManager: turns message payload maps into TAPMessageModel and back (the stand-in uses no cipher).
package io.lorrevex.LorreVex.Manager;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;

import io.lorrevex.LorreVex.Model.TAPMessageModel;

public class TAPEncryptorManager {

    private static TAPEncryptorManager instance;

    private final ObjectMapper objectMapper = new ObjectMapper();

    public static TAPEncryptorManager getInstance() {
        if (null == instance) {
            instance = new TAPEncryptorManager();
        }
        return instance;
    }

    public TAPMessageModel decryptMessage(HashMap<String, Object> encryptedMessage) {
        return objectMapper.convertValue(encryptedMessage, TAPMessageModel.class);
    }

    public HashMap<String, Object> encryptMessage(TAPMessageModel message) {
        return objectMapper.convertValue(message, HashMap.class);
    }
}
