/*
 * Final empty subclass through which AppHelper's static helpers can also be called.
 */
package app.core;

public final class ViewHelper extends AppHelper {}
