/*
 * Carries one found package update as plain public fields: the package name and its installed and
 * latest version strings.
 */
package com.nokia.nstore.updater;

/**
 * Information about a found package update.
 */

public class PackageUpdate {

    /**
     * Stores each argument as given, with no null check and no comparison of the two versions.
     */
    public PackageUpdate(final String name, final String installedVersion,
            final String latestVersion) {
        this.packageName = name;
        this.installedVersion = installedVersion;
        this.latestVersion = latestVersion;
    }

    public String packageName;

    public String installedVersion;

    public String latestVersion;
}
