package app.cast;

import app.logging.ErrorLogger;

public final class QueueAppendCallback implements a3.i_2 {
    public final CastPlayer owner;
    public final int expectedIndex;
    public final int nextEndIndex;

    public QueueAppendCallback(CastPlayer owner, int expectedIndex, int nextEndIndex) {
        this.owner = owner;
        this.expectedIndex = expectedIndex;
        this.nextEndIndex = nextEndIndex;
    }

    @Override
    public final void a(a3.h_2 rawResult) {
        a3.h_2 result = (U2.h_2.c_2) rawResult;
        int code = result.u().u;
        // Success, meaning a code of 0 or below, returns without logging.
        if (code <= 0) {
            return;
        }
        // Rolls the end index back only if no other append has moved it since, so a newer value is
        // not overwritten.
        if (owner.queueEndIndex == expectedIndex) {
            owner.queueEndIndex = nextEndIndex;
        }
        ErrorLogger.logFormat("Cast queueAppend failed code=%d", code);
    }
}
