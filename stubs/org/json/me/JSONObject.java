// Stand-in for JSON ME (org.json.me, not served): its JSONObject, handed on to Android's org.json.
package org.json.me;

import org.json.JSONException;

public class JSONObject extends org.json.JSONObject {

    public JSONObject(String source) throws JSONException {
        super(source);
    }
}
