/*
 * Animator listener built with a shown flag and an a_2 reference, which it keeps in final fields
 * for its start and end callbacks. The constructor also takes a b_2 owner.
 */
package ui.fab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class FabAnimationListener extends AnimatorListenerAdapter {
  /**
   * Set once by the constructor and never changed afterwards.
   */
  public final boolean shown;
  public final com.google.android.material.floatingactionbutton.a_2 fab;

  public FabAnimationListener(com.google.android.material.floatingactionbutton.b_2 owner, boolean shown, com.google.android.material.floatingactionbutton.a_2 fab) {
    this.shown = shown;
    this.fab = fab;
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
