package app.cast;

import app.logging.ErrorLogger;

public final class QueueLoadCallback implements a3.i_2 {
    @Override
    public final void a(a3.h_2 rawResult) {
        a3.h_2 result = (U2.h_2.c_2) rawResult;
        int code = result.u().u;
        // Codes of 0 or below count as success. For example, code 0 logs success=true.
        ErrorLogger.logFormat("Cast queueLoad result: success=%s code=%d", code <= 0, code);
    }
}
