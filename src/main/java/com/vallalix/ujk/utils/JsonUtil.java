package com.vallalix.ujk.utils;

/**
 * The app's JSON helpers under the trainer module's name.
 */
public class JsonUtil extends com.ixbelor.shanshanpendi.utils.JsonUtil {
}
