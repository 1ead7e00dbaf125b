package appset;

/**
 * Holds an app set ID and its scope.
 */
public final class AppSetIdInfo {

  /**
   * Identifier string; null is not rejected here.
   */
  public final String id;
  /**
   * Scope code as passed in; no range is enforced.
   */
  public final int scope;

  public AppSetIdInfo(String id, int scope) {
    this.id = id;
    this.scope = scope;
  }
}
