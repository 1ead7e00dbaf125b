/*
 * Immutable record of one language option: its tag, localized name, self-named form and flag emoji
 * text.
 */
package app.language;

public final class LanguageItem
{
    public final String code;
    public final String name;
    public final String nativeName;
    public final String flag;

    public LanguageItem(String _code, String _name, String _nativeName, String _flag)
    {
        code = _code;
        name = _name;
        nativeName = _nativeName;
        flag = _flag;
    }
}
