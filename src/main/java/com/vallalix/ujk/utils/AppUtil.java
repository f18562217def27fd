package com.vallalix.ujk.utils;

/**
 * The app's device and version helpers under the trainer module's name.
 */
public class AppUtil extends com.ixbelor.shanshanpendi.utils.AppUtil {
}
