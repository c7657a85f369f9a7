/*
 * Holds one registered authenticator: a timestamp, a name and a Base64 handle whose decoded text
 * is a JSON array of strings.
 */
package com.rensatec.sl.ar.android.secsdk.fido.model;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class FidoAuthenticator {

    private long timeStamp;
    private String name;
    private String handle;

    public FidoAuthenticator(long timeStamp, String name, String handle) {
        this.timeStamp = timeStamp;
        this.name = name;
        this.handle = handle;
    }

    /**
     * Decodes the handle from Base64, parses the text as a JSON list of strings and returns its
     * second element; for example a handle decoding to ["a","b"] gives "b". A list with fewer than
     * two entries throws IndexOutOfBoundsException.
     */
    public String getDecodedName() {
        byte[] decode = Base64.decode(handle, Base64.DEFAULT);
        String decodedHandle = new String(decode);
        final Gson gson = new Gson();
        final Type type =  new TypeToken<List<String>>(){}.getType();
        List handles =  gson.fromJson(decodedHandle, type);
        return (String) handles.get(1);
    }

    public String getHandle() {
        return handle;
    }

    public String getName() {
        return name;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    @Override
    public String toString() {
        return "FidoAuthenticator{" +
                "timeStamp=" + timeStamp +
                ", name='" + name + '\'' +
                ", handle='" + handle + '\'' +
                '}';
    }

}
