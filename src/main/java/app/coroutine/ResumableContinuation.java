/*
 * Continuation that copies its context from the completion it wraps, or keeps null when there is
 * none. On release it hands any intercepted continuation back to an element looked up in that
 * context, then marks itself released.
 */
package app.coroutine;

import q7.d_2;
import q7.e_2;
import q7.f_2;

import z7.h_2;

public abstract class ResumableContinuation extends BaseContinuation {
    public transient d_2<Object> intercepted;
    public final f_2 _context;

    public ResumableContinuation(d_2<Object> completion) {
        super(completion);
        f_2 _context;
        if (completion != null) {
            _context = completion.getContext();
        } else {
            _context = null;
        }
        this._context = _context;
    }

    @Override
    public final f_2 getContext() {
        f_2 context = this._context;
        h_2.b(context);
        return context;
    }

    @Override
    public final void releaseIntercepted() {
        d_2<Object> current = this.intercepted;
        // Nothing is handed back when no interception happened or when the continuation
        // intercepted to itself; the sentinel below is stored in every case.
        if (current != null && current != this) {
            f_2 context = this._context;
            h_2.b(context);
            f_2.b_2 element = context.N(e_2.a_2.u);
            h_2.b(element);
            ((e_2) element).L(current);
        }
        this.intercepted = ReleasedContinuation.INSTANCE;
    }
}
