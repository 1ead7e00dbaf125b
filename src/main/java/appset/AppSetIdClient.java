package appset;

import tasks.Result;

/** Interface for the AppSet ID client. */
public interface AppSetIdClient {
  /**
   * Returns the app set ID and its scope.
   */
  Result<AppSetIdInfo> getAppSetIdInfo();
}
