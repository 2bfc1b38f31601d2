package com.sollavik.focus.director;

/**
 * This class describes the entire PDSUpgrade object, holding the JRE and
 * PDS Package to be downloaded and installed.
 * 
 */
public class PDSUpgrade {
    /** The download URL associated with this object. */
    private String downloadUrl = null;
    /** The minimum version. */
    private String minimumVersion = null;
    /** Does this upgrade require a re-boot? */
    private boolean rebootRequired = false;
    /** The JRE entry associated with the upgrade. */
    private PackageEntry jre = null;
    /** The actual upgrade package file to be used. */
    private PackageEntry packageEntry = null;

    /**
     * Constructor.
     */
    public PDSUpgrade() {
        // Fields start empty rather than null and both entries exist, so getPackageEntry never
        // returns null.
        downloadUrl = "";
        minimumVersion = "";
        rebootRequired = false;
        jre = new PackageEntry();
        packageEntry = new PackageEntry();
    }

    /**
	 * Set the download URL.
	 * 
	 * @param downloadUrl the value to set.
	 */
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
	 * Set the minimum version.
	 * 
	 * @param minimumVersion the value to set.
	 */
    public void setMinimumVersion(String minimumVersion) {
        this.minimumVersion = minimumVersion;
    }

    /**
	 * Set whether a re-boot is required.
	 * 
	 * @param rebootRequired the value to set.
	 */
    public void setRebootRequired(boolean rebootRequired) {
        this.rebootRequired = rebootRequired;
    }

    /**
	 * Set the JRE information.
	 * 
	 * @param version the version of the JRE to be used.
	 * @param fileName the name of the file to be downloaded.
	 * @param fileSize the size of the file to be downloaded, in bytes.
	 * @param launchArguments the launch arguments.
	 */
    public void setJre(String version, String fileName, long fileSize, String launchArguments) {
        // The entry takes the download URL as it is at this call. setDownloadUrl must come first,
        // and later URL changes do not reach entries already built.
        jre = new PackageEntry(version, downloadUrl, fileName, fileSize, launchArguments);
    }

    /**
	 * Set the package information.
	 * 
	 * @param version the version of the package to be used.
	 * @param fileName the name of the file to be downloaded.
	 * @param fileSize the size of the file to be downloaded, in bytes.
	 * @param launchArguments the launch arguments.
	 */
    public void setPackageEntry(String version, String fileName, long fileSize, String launchArguments) {
        // The same rule applies here: the entry uses the download URL current at this call.
        packageEntry = new PackageEntry(version, downloadUrl, fileName, fileSize, launchArguments);
    }

    /**
	 * Get the PackageEntry object.
	 * 
	 * @return the packageEntry object
	 */
    public PackageEntry getPackageEntry() {
        return packageEntry;
    }
}
