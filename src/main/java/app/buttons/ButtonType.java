package app.buttons;

/**
 * Each constant names a set of dialog buttons; it travels in argument bundles as a Serializable.
 */
public enum ButtonType {
    /**
     * Enums serialize by name, so renaming a constant breaks bundles that hold the old name.
     */
    Ok,
    OkCancel,
    YesNo,
    ApplyCancel,
    GotIt
}
