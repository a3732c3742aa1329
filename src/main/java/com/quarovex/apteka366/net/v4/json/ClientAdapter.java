/*
 * Client objects are read by plain Gson field mapping.
 */
package com.quarovex.apteka366.net.v4.json;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.quarovex.apteka366.repository.model.Client;

import java.lang.reflect.Type;

/**
 * Reads the client object by its fields' serialized names; null and missing keys leave the
 * fields' defaults. The auth token is not on the wire.
 */
public class ClientAdapter implements JsonDeserializer<Client> {

    /**
     * A separate Gson with no registered adapters is used so that reading a Client here does not
     * call back into this adapter.
     */
    private final Gson gson = new Gson();

    @Override
    public Client deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return gson.fromJson(json, Client.class);
    }
}
