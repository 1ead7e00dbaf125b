/*
 * A processor from task input to image target that also gets results through onResult, with a
 * shared default synchronous dispatcher.
 */
package app.image;

import app.task.Processor;
import app.task.TaskInput;

public interface ResultListener extends Processor<TaskInput, ImageTarget, ImageLoadException> {
    interface Defaults {
        /**
         * A single instance created once, when the interface's nested holder initializes.
         */
        Dispatcher.Sync DEFAULT = new Dispatcher.Sync();
    }

    void onResult(TaskInput result);
}
