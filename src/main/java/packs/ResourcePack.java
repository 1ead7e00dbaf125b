package packs;

import java.util.ArrayList;

import cassettes.CassetteInfo;

/**
 * An installed cassette pack, read from its content provider by StringResolver.readCassettePackage.
 */
public class ResourcePack {
    /** Authority of the pack's content provider; images and strings are read through it. */
    public String authority;
    /**
     * Kept as the single byte read from the pack.
     */
    public byte protocolVersion;
    /**
     * The value ResourceLookup.find matches.
     */
    public int id;
    public String packageName;
    public String versionName;
    public int versionCode;
    public String appName;
    /** Never null once read; empty when the pack lists no cassettes. */
    public ArrayList<CassetteInfo> cassettes;
}
