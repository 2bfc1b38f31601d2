/*
 * Holds the version, URL, name, size and launch arguments of one downloadable file. The
 * no-argument constructor leaves every string empty and the size zero.
 */
package com.sollavik.focus.director;

/**
 * One downloadable file of a PDSUpgrade: the JRE or the upgrade package.
 */
public class PackageEntry {
    /** The version of the file's content. */
    private String version = "";
    /** The URL the file is downloaded from. */
    private String downloadUrl = "";
    /** The name of the file to be downloaded. */
    private String fileName = "";
    /** The size of the file, in bytes. */
    private long fileSize = 0;
    /** The arguments the file is launched with. */
    private String launchArguments = "";

    /**
     * An empty entry.
     */
    public PackageEntry() {
    }

    /**
     * Values are stored as given, with no checks, so a null argument stays null.
     */
    public PackageEntry(String version, String downloadUrl, String fileName, long fileSize, String launchArguments) {
        this.version = version;
        this.downloadUrl = downloadUrl;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.launchArguments = launchArguments;
    }
}
