/*
 * Decides whether the latest version string is newer than the current one. SEM_VER counts missing
 * parts as zero, so 1.0 equals 1.0.0, and a non-numeric part throws NumberFormatException.
 */
package me.dradetro.pm.updater;

public interface VersionComparator {

    // Compares the dot-separated numbers as numbers, so 1.10.0 is newer than 1.9.2.
    VersionComparator SEM_VER = (latest, current) -> {
        String[] a = latest.split("\\."), b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    };

    boolean isNewer(String latest, String current);
}
