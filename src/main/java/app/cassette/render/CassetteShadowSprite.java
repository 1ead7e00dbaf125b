/*
 * Extends SpriteBase with border and shadow paints plus alpha, scale, second rotation and shadow x
 * fields.
 */
package app.cassette.render;

import android.graphics.Paint;

public final class CassetteShadowSprite extends SpriteBase {
    public Paint borderPaint;
    public Paint shadowPaint;
    public double alpha;
    public double scale;
    public double rotation2;
    public double shadowX;
}
