/*
 * Holds one session's string values by key, often cookie values with any attributes left after
 * ';'. putCookies reads Set-Cookie style strings and keeps only whitelisted names. getCookies
 * joins the stored values back into a single Cookie-style header. getMap hands out a copy, so
 * callers cannot change the stored map through it.
 */
package com.dorrotro.android.client.appsdk_plus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionData
{
    private final HashMap<String, String> values;

    public SessionData()
    {
        values = new HashMap<>();
    }

    public String get(String key)
    {
        return this.values.get(key);
    }

    /**
     * Throws NullPointerException when the key is absent, because get returns null. Otherwise it
     * returns the text before the first ';', for example "abc; Path=/" gives "abc".
     */
    public String getCookieValue(String key)
    {
        String cookie = get(key);
        int first = cookie.indexOf(";");
        return cookie.substring(0, first == -1 ? cookie.length() : first);
    }

    public String getCookies()
    {
        // Each value is cut at its first ';', so {a="1; Path=/", b="2"} gives "a=1; b=2". Pair
        // order follows HashMap iteration and is not fixed.
        StringBuilder cookies = new StringBuilder();
        for (Map.Entry<String, String> entry : this.values.entrySet())
        {
            if (cookies.length() > 0)
            {
                cookies.append("; ");
            }
            cookies.append(entry.getKey()).append("=");
            String value = entry.getValue();
            int first = value.indexOf(";");
            cookies.append(value.substring(0, first == -1 ? value.length() : first));
        }
        return cookies.toString();
    }

    public Map<String, String> getMap()
    {
        return new HashMap<>(values);
    }

    public void put(String key, String value)
    {
        this.values.put(key, value);
    }

    public void putAll(HashMap<String, String> map)
    {
        this.values.putAll(map);
    }

    public void putCookies(List<String> cookies, List<String> keys)
    {
        for (String cookie : cookies)
        {
            int first = cookie.indexOf(";");
            // For "sid=abc; Path=/" this gives "sid=abc", then key "sid" and value "abc". A ';' at
            // index 0 keeps the whole string.
            String simpleCookie = cookie.substring(0, first > 0 ? first : cookie.length());
            int equal = simpleCookie.indexOf("=");
            // Skips cookies with no '=' or an empty value such as "sid=". The value is everything
            // after the first '=', so later '=' characters stay in it.
            if ((equal != -1) && (equal != simpleCookie.length() - 1))
            {
                String key = simpleCookie.substring(0, equal);
                if (keys.contains(key))
                {
                    put(key, simpleCookie.substring(simpleCookie.indexOf("=") + 1));
                }
            }
        }
    }

    public void putJsonObject(JSONObject object) throws JSONException
    {
        Iterator<String> keys = object.keys();
        while (keys.hasNext())
        {
            String key = keys.next();
            put(key, object.getString(key));
        }
    }

    public int size()
    {
        return this.values.size();
    }
}
