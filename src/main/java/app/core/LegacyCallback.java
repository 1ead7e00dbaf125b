/*
 * Empty interface marked deprecated, declaring no methods for implementers to provide.
 */
package app.core;

@Deprecated
public interface LegacyCallback {
}
