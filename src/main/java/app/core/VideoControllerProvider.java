/*
 * Single-method interface whose getVideoController returns an AdParams object.
 */
package app.core;

import ads.client.AdParams;

public interface VideoControllerProvider {
    AdParams getVideoController();
}
