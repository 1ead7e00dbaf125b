/*
 * Generic callback receiving a MediationResult; neither type parameter appears in its method.
 */
package app.core;

import mediation.MediationResult;

public interface MediationLoader<MediationAdT, MediationAdCallbackT> {
    void onLoadResult(MediationResult mediationResult);
}
