/*
 * Readies what the util classes share before the first report: opening LocalStorage's preferences
 * here starts loading them from disk, so that the first report and sendLocalData find them ready.
 */
package com.ixlatia.y2datasdk.platform.util;

import com.ixlatia.y2datasdk.platform.app.AppContext;

public final class UtilsInitializer {
    public static void init() {
        LocalStorage.preferences(AppContext.get());
    }
}
