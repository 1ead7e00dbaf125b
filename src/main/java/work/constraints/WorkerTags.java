/*
 * Holds one constant tag, the result of g.f on a fixed name.
 */
package work.constraints;

import P1.g;

public final class WorkerTags {
	public static final String TAG = g.f("ConstraintTrkngWrkr");
}
