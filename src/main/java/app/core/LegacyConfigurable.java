/*
 * Deprecated empty subinterface inheriting every Configurable method without adding any.
 */
package app.core;

@Deprecated
public interface LegacyConfigurable extends Configurable {
}
