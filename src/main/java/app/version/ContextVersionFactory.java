/*
 * When the container calls c, fetches its Context, asks the provider for the version string, and
 * wraps it with the fixed library name in an AutoValueLibraryVersion.
 */
package app.version;

import android.content.Context;

import r4.t_2;

public final class ContextVersionFactory implements r4.d_2 {
  public final String libraryName;
  public final LibraryVersionComponents.ContextVersionProvider versionProvider;

  public ContextVersionFactory(String libraryName, LibraryVersionComponents.ContextVersionProvider versionProvider) {
    this.libraryName = libraryName;
    this.versionProvider = versionProvider;
  }

  @Override
  public final Object c(t_2 container) {
    Context context = (Context)container.a(Context.class);
    String version = this.versionProvider.getVersion(context);
    return new AutoValueLibraryVersion(this.libraryName, version);
  }
}
