/*
 * Gson adapter that maps both JSON null and Java null to "", so fields it handles never read as
 * null and never write null.
 */
package com.belvenor.jqgamesdk.utils;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * String 为 null 时按 "" 读写。
 */
public class NullToEmptyStringAdapter extends TypeAdapter<String> {

    @Override
    public void write(JsonWriter out, String value) throws IOException {
        out.value(value == null ? "" : value);
    }

    @Override
    public String read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return "";
        }
        // A JSON number is returned in its string form, while a boolean, object or array throws
        // IllegalStateException.
        return in.nextString();
    }
}
