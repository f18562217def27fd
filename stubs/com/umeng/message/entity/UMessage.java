// Stand-in for the Umeng push SDK (not served): a pushed message, its text and extra fields.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {

    public String text;
    public Map<String, String> extra = new HashMap<>();
}
