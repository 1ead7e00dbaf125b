/*
 * Listener that, given a ResultHolder, copies the value of its ResultData source into it;
 * createBackground installs it on the main shape.
 */
package app.ui.button;

import playback.ResultHolder;

import events.EventHub;

import data.ResultData;

public final class ResultForwarder implements EventHub.LifecycleListener {

    public final Object source;

    public ResultForwarder(Object obj) {
        this.source = obj;
    }

    @Override
    public void accept(Object obj) {
        ((ResultHolder) obj).setResult(((ResultData) this.source).value);
    }
}
