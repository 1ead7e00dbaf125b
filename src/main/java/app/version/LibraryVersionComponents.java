package app.version;

import app.core.CommonUtils;

import android.content.Context;

import java.util.HashSet;

import r4.s_2;

public final class LibraryVersionComponents {

  //region Components
  public static r4.a_2<?> libraryVersionComponent(String libraryName, String version) {
    // Builds a component that provides LibraryVersion for a fixed name and version and has no
    // dependencies. A null version throws here, when the component is built.
    AutoValueLibraryVersion libraryVersion = new AutoValueLibraryVersion(libraryName, version);
    HashSet interfaceSet = new HashSet<>();
    HashSet dependencySet = new HashSet<>();
    HashSet extraSet = new HashSet<>();
    interfaceSet.add(s_2.a(LibraryVersion.class));
    K0.a_2 factory = new K0.a_2(libraryVersion);
    // The sets are copied into the component, so the local sets are not shared with it.
    return new r4.a_2<>(null, new HashSet<>(interfaceSet), new HashSet<>(dependencySet), 0, 1, factory, extraSet);
  }

  public static r4.a_2<?> libraryVersionComponentWithContext(String libraryName, LibraryVersionComponents.ContextVersionProvider<Context> versionProvider) {
    Class[] interfaces = new Class[0];
    HashSet interfaceSet = new HashSet<>();
    HashSet dependencySet = new HashSet<>();
    HashSet extraSet = new HashSet<>();
    interfaceSet.add(s_2.a(LibraryVersion.class));
    for (Class i : interfaces) {
      CommonUtils.requireNonNull(i, "Null interface");
      interfaceSet.add(s_2.a(i));
    }

    // Declares Context as a dependency so the container can pass it to ContextVersionFactory.
    r4.j_2 contextDependency = r4.j_2.a(Context.class);
    // A component may not depend on a type it provides. Only LibraryVersion is provided here, so
    // this Context dependency passes.
    if (interfaceSet.contains(contextDependency.a)) {
      throw new IllegalArgumentException("Components are not allowed to depend on interfaces they themselves provide.");
    }
    dependencySet.add(contextDependency);

    return new r4.a_2<>(null, new HashSet<>(interfaceSet), new HashSet<>(dependencySet), 0, 1, new ContextVersionFactory(libraryName, versionProvider), extraSet);
  }
  //endregion

  //region ContextVersionProvider
  /**
   * A component dependency that gets the library version from a context.
   */
  public interface ContextVersionProvider<T> {

    /**
     * Extracts the version from the given context.
     *
     * @param context the context to get the version from
     * @return the version as a string
     */
    String getVersion(Context context);
  }
  //endregion

}
