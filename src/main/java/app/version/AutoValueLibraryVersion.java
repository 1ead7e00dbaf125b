/*
 * Immutable name-and-version pair behind LibraryVersion, with value equality against any
 * LibraryVersion and a field-based hash.
 */
package app.version;

import paths.PathBuilder;

public final class AutoValueLibraryVersion extends LibraryVersion {
  public final String libraryName;
  public final String version;

  public AutoValueLibraryVersion(String libraryName, String version) {
    this.libraryName = libraryName;
    // Only version is checked, and a null version throws NullPointerException.
    if (version == null) {
      throw new NullPointerException("Null version");
    }
    this.version = version;
  }

  @Override
  public final String libraryName() {
    return libraryName;
  }

  @Override
  public final String version() {
    return version;
  }

  @Override
  public final String toString() {
    return PathBuilder.appendAndBuild(new StringBuilder("LibraryVersion{libraryName=").append(libraryName).append(", version="), version, "}");
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LibraryVersion) {
      LibraryVersion that = (LibraryVersion) o;
      // Comparison goes through the other object's accessors, so it works with any LibraryVersion
      // implementation.
      return (this.libraryName.equals(that.libraryName()))
           && (this.version.equals(that.version()));
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // The hash starts at 1 and, for each field in order, multiplies by 1000003 and then XORs in
    // that field's hashCode.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= libraryName.hashCode();
    h$ *= 1000003;
    h$ ^= version.hashCode();
    return h$;
  }

}
