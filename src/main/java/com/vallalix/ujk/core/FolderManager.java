package com.vallalix.ujk.core;

/**
 * The app's folders under the trainer module's name.
 */
public class FolderManager extends com.ixbelor.shanshanpendi.core.FolderManager {
}
