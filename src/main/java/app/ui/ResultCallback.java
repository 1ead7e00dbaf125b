package app.ui;

import l0.y_2;

import s0.b0_2;

/**
 * Passes the target's m and l values to the result holder.
 */
public final class ResultCallback implements o0.l_2.a_2 {
    public final Object target;

    public ResultCallback(Object target) {
        this.target = target;
    }

    @Override
    public void b(Object result) {
        y_2 holder = (y_2) result;
        b0_2 source = (b0_2) target;
        holder.z(source.m, source.l);
    }
}
