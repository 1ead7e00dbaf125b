/*
 * Animator listener built with a shown flag and an a_2 reference that also records whether its
 * animation was cancelled. The cancelled flag is the only mutable field; the other two are final.
 */
package ui.fab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class FabVisibilityListener extends AnimatorListenerAdapter {
  public boolean cancelled;
  public final boolean shown;
  public final com.google.android.material.floatingactionbutton.a_2 fab;

  public FabVisibilityListener(com.google.android.material.floatingactionbutton.b_2 owner, boolean shown, com.google.android.material.floatingactionbutton.a_2 fab) {
    this.shown = shown;
    this.fab = fab;
  }

  @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
  public final void onAnimationCancel(Animator animation) {
    // For a cancelled animation, Android calls onAnimationCancel before onAnimationEnd, so the end
    // callback can read this flag to tell a cancel from a normal finish.
    this.cancelled = true;
  }

  @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
  public final void onAnimationEnd(Animator animation) {
    throw null;
  }

  @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
  public final void onAnimationStart(Animator animation) {
    throw null;
  }
}
