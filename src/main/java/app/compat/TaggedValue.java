/*
 * Holds a payload with an int code; both value constructors leave code at 0, the String one
 * explicitly.
 */
package app.compat;

import equalizer.EqualizerPresetType;

public class TaggedValue {
    public int code;
    public Object payload;

    public TaggedValue() {}

    public TaggedValue(String value) {
        this.payload = value;
        this.code = 0;
    }

    public TaggedValue(EqualizerPresetType value) {
        this.payload = value;
    }
}
