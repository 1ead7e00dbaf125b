/*
 * Static pass-throughs to three platform calls: inflating an existing Drawable from an XML parser
 * with a theme, creating a new Drawable from the parser's current element, and reading which
 * configuration changes affect the values in a TypedArray.
 */
package app.compat2;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class DrawableInflater {


	public static void inflateDrawable ( Drawable drawable, Resources resources, XmlPullParser parser, AttributeSet attributeSet, Resources.Theme currentTheme)
			throws XmlPullParserException, IOException {
		drawable.inflate(resources,parser,attributeSet,currentTheme);
	}

public static Drawable createFromXml(Resources resources, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme) throws XmlPullParserException,IOException {
	return Drawable.createFromXmlInner(resources,parser,attrs,theme);
}

public static int getChangingConfigurations(TypedArray typedArray) {
	return typedArray.getChangingConfigurations();
}
}
