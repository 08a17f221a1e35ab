/*
 * Selects which layout, view holder and click target the offline adapter uses.
 */
package com.dorreren.app_flutter.ui.adapter;

public enum ClassDownloadType {
    DOWNLOADING_CLASS(), DOWNLOADED_CLASS();
}
