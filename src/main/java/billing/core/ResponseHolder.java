/*
 * Immutable holder that pairs a billing response code and its debug message with a product list,
 * all set once by the constructor.
 */
package billing.core;

import java.util.ArrayList;

public final class ResponseHolder {
    public final int responseCode;
    public final String debugMessage;
    public final ArrayList productList;

    public ResponseHolder(int responseCode, String debugMessage, ArrayList productList, ArrayList list) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
        this.productList = productList;
    }
}
