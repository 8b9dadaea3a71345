/*
 * Receives an update check's outcome, one method per result.
 */
package me.dradetro.pm.updater;

public interface UpdateCallback {

    void updateAvailable(String newVersion, String downloadUrl, boolean hasDirectDownload);

    void upToDate();
}
