/*
 * Bundle keys shared by the dialog factories and the code that reads their arguments back.
 */
package com.syterel.compactcassetteplayer.Dialogs;

/**
 * Constants used in dialogs.
 */
public class DialogConstants {
    public static final String TITLE_KEY = "title";
    public static final String VALUE_KEY = "value";
    public static final String SOURCE_KEY = "source";
}
