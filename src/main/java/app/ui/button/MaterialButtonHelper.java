/*
 * Builds and refreshes a MaterialButton's background from the shape, tint, stroke, ripple, inset
 * and elevation values kept in its public fields. createBackground turns those fields into a
 * RippleDrawable whose content is an InsetDrawable around a two-layer LayerDrawable, with a
 * separate ShapeDrawable as the ripple mask, and installs it on the button. getShapeDrawable digs
 * the main or surface shape back out of that structure, and updateShapes and updateStroke use it
 * to push changed fields into the existing drawables instead of rebuilding them. A changed field
 * takes effect only on the next createBackground or update call.
 */
package app.ui.button;

import util.ParcelWriter;

import tasks.ScreenTask;

import app.stateful.ShapeDrawable;
import app.stateful.ShapeLayer;
import app.stateful.SnackPosition;
import app.stateful.StateSelector;

import ui.RippleUtils;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.view.View;

import com.google.android.material.button.MaterialButton;

public final class MaterialButtonHelper {

    public final MaterialButton button;

    /**
     * Shape model shared by every ShapeDrawable this helper builds; when stateSelector is set,
     * updateShapes hands the selector to the two layer shapes instead of this model.
     */
    public SnackPosition shapeAppearanceModel;
    public StateSelector stateSelector;
    public ScreenTask screenTask;
    /**
     * Installed as the listener of the main shape only, in createBackground.
     */
    public ResultForwarder forwarder;
    /**
     * Insets around the layer list inside the ripple; changing the vertical pair through
     * setVerticalInsets also shifts the button's padding by the same amount.
     */
    public int insetLeft;
    public int insetRight;
    public int insetTop;
    public int insetBottom;
    public int cornerRadius;
    public int strokeWidth;
    public PorterDuff.Mode tintMode;
    public ColorStateList tintList;
    public ColorStateList strokeColor;
    public ColorStateList rippleColor;
    /**
     * Mask of the ripple, replaced by every createBackground call.
     */
    public ShapeDrawable maskDrawable;
    public boolean checkable;
    /**
     * Null until createBackground runs, so getShapeDrawable returns null and both update methods
     * change nothing before then.
     */
    public RippleDrawable rippleDrawable;
    public int elevation;
    /**
     * When true the surface-layer stroke takes the color ParcelWriter.resolveColor gives for the
     * button; when false its stroke color is 0, fully transparent in ARGB.
     */
    public boolean drawSurfaceStroke = false;
    /**
     * When true, setVerticalInsets and the pre-API-23 branch of updateShapes do not rebuild the
     * background.
     */
    public boolean backgroundOverwritten = false;
    public boolean cornerRadiusSet = false;
    public boolean toggleOnClick = true;

    public MaterialButtonHelper(MaterialButton materialButton, SnackPosition snackPosition) {
        this.button = materialButton;
        this.shapeAppearanceModel = snackPosition;
    }

    // Inside the inset layer list, layer 1 is the main shape and layer 0 the surface stroke.
    public final ShapeDrawable getShapeDrawable(boolean surfaceLayer) {
        LayerDrawable layerDrawable = this.rippleDrawable;
        if (layerDrawable != null && layerDrawable.getNumberOfLayers() > 0) {
            // Layer 0 of the ripple is its InsetDrawable content, whose inner LayerDrawable holds
            // the shapes; a background of any other layout makes these casts fail.
            return (ShapeDrawable) ((LayerDrawable) ((InsetDrawable) this.rippleDrawable.getDrawable(0)).getDrawable()).getDrawable(!surfaceLayer ? 1 : 0);
        }
        return null;
    }

    public final void setVerticalInsets(int top, int bottom) {
        View materialButton = this.button;
        int paddingStart = materialButton.getPaddingStart();
        int paddingTop = materialButton.getPaddingTop();
        int paddingEnd = materialButton.getPaddingEnd();
        int paddingBottom = materialButton.getPaddingBottom();
        int oldTop = this.insetTop;
        int oldBottom = this.insetBottom;
        this.insetBottom = bottom;
        this.insetTop = top;
        // Insets are stored before the rebuild because createBackground reads them; padding was
        // captured before the rebuild and is set again after it.
        if (!this.backgroundOverwritten) {
            createBackground();
        }
        // Padding moves by the inset change: top padding 20 with old inset 6 and new inset 10
        // becomes 20 + 10 - 6 = 24.
        materialButton.setPaddingRelative(paddingStart, (paddingTop + top) - oldTop, paddingEnd, (paddingBottom + bottom) - oldBottom);
    }

    /**
     * Builds a fresh background from the current fields and installs it, replacing any earlier
     * drawables: the surface and main shapes are stacked in a LayerDrawable, inset, and wrapped in
     * a RippleDrawable with maskDrawable as its mask.
     */
    public final void createBackground() {
        ShapeDrawable shapeDrawable = new ShapeDrawable(this.shapeAppearanceModel);
        StateSelector stateSelector = this.stateSelector;
        if (stateSelector != null) {
            shapeDrawable.setStateSelector(stateSelector);
        }
        ScreenTask screenTask = this.screenTask;
        if (screenTask != null) {
            shapeDrawable.setScreenTask(screenTask);
        }
        ResultForwarder callback = this.forwarder;
        if (callback != null) {
            shapeDrawable.listener = callback;
        }
        MaterialButton materialButton = this.button;
        shapeDrawable.initContext(materialButton.getContext());
        shapeDrawable.setTintList(this.tintList);
        PorterDuff.Mode mode = this.tintMode;
        if (mode != null) {
            shapeDrawable.setTintMode(mode);
        }
        float f2 = this.strokeWidth;
        ColorStateList colorStateList = this.strokeColor;
        shapeDrawable.state.strokeWidth = f2;
        shapeDrawable.invalidateSelf();
        ShapeDrawable.ShapeState state = shapeDrawable.state;
        // The stroke color is replaced, and the drawable told of its state, only when the
        // reference differs.
        if (state.strokeColor != colorStateList) {
            state.strokeColor = colorStateList;
            shapeDrawable.onStateChange(shapeDrawable.getState());
        }
        ShapeDrawable shapeDrawable2 = new ShapeDrawable(this.shapeAppearanceModel);
        StateSelector stateSelector2 = this.stateSelector;
        if (stateSelector2 != null) {
            shapeDrawable2.setStateSelector(stateSelector2);
        }
        ScreenTask screenTask2 = this.screenTask;
        if (screenTask2 != null) {
            shapeDrawable2.setScreenTask(screenTask2);
        }
        // The surface shape is tinted with color 0, fully transparent in ARGB, while its stroke
        // color follows drawSurfaceStroke.
        shapeDrawable2.setTint(0);
        float f3 = this.strokeWidth;
        int surfaceColor = this.drawSurfaceStroke ? ParcelWriter.resolveColor(materialButton, 2130969115) : 0;
        shapeDrawable2.state.strokeWidth = f3;
        shapeDrawable2.invalidateSelf();
        ColorStateList surfaceStrokeColor = ColorStateList.valueOf(surfaceColor);
        ShapeDrawable.ShapeState state2 = shapeDrawable2.state;
        if (state2.strokeColor != surfaceStrokeColor) {
            state2.strokeColor = surfaceStrokeColor;
            shapeDrawable2.onStateChange(shapeDrawable2.getState());
        }
        this.maskDrawable = new ShapeDrawable(this.shapeAppearanceModel);
        StateSelector stateSelector3 = this.stateSelector;
        if (stateSelector3 != null) {
            this.maskDrawable.setStateSelector(stateSelector3);
        }
        ScreenTask screenTask3 = this.screenTask;
        if (screenTask3 != null) {
            this.maskDrawable.setScreenTask(screenTask3);
        }
        // Tint -1 is opaque white in ARGB; as the ripple's mask this shape bounds where the ripple
        // draws.
        this.maskDrawable.setTint(-1);
        ColorStateList rippleColors = RippleUtils.checkDefaultColor(this.rippleColor);
        // LayerDrawable draws layer 0 first, so the surface shape lies under the main shape;
        // getShapeDrawable relies on this order.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{shapeDrawable2, shapeDrawable});
        int i = this.insetLeft;
        int i2 = this.insetTop;
        int i3 = this.insetRight;
        int i4 = this.insetBottom;
        InsetDrawable insetDrawable = new InsetDrawable(layerDrawable, i, i2, i3, i4);
        ShapeDrawable shapeDrawable3 = this.maskDrawable;
        RippleDrawable newRippleDrawable = new RippleDrawable(rippleColors, insetDrawable, shapeDrawable3);
        this.rippleDrawable = newRippleDrawable;
        materialButton.setInternalBackground(newRippleDrawable);
        // Elevation and the button's current drawable state go to the main shape only once it is
        // installed and reachable through getShapeDrawable.
        ShapeDrawable mainDrawable = getShapeDrawable(false);
        if (mainDrawable != null) {
            mainDrawable.setElevation(this.elevation);
            mainDrawable.setState(materialButton.getDrawableState());
        }
    }

    public final void updateShapes() {
        // Below API 23 a shape change rebuilds the whole background and restores the padding read
        // beforehand; from API 23 on, or when the background was overwritten, the existing
        // drawables are updated in place.
        if (Build.VERSION.SDK_INT < 23 && !this.backgroundOverwritten) {
            MaterialButton materialButton = this.button;
            int paddingStart = materialButton.getPaddingStart();
            int paddingTop = materialButton.getPaddingTop();
            int paddingEnd = materialButton.getPaddingEnd();
            int paddingBottom = materialButton.getPaddingBottom();
            createBackground();
            materialButton.setPaddingRelative(paddingStart, paddingTop, paddingEnd, paddingBottom);
            return;
        }
        ShapeDrawable mainDrawable = getShapeDrawable(false);
        if (mainDrawable != null) {
            // A set stateSelector takes precedence; the shape model is applied only when there is
            // none.
            StateSelector stateSelector = this.stateSelector;
            if (stateSelector != null) {
                mainDrawable.setStateSelector(stateSelector);
            } else {
                mainDrawable.setShapeAppearanceModel(this.shapeAppearanceModel);
            }
            ScreenTask screenTask = this.screenTask;
            if (screenTask != null) {
                mainDrawable.setScreenTask(screenTask);
            }
        }
        ShapeDrawable surfaceDrawable = getShapeDrawable(true);
        if (surfaceDrawable != null) {
            StateSelector stateSelector2 = this.stateSelector;
            if (stateSelector2 != null) {
                surfaceDrawable.setStateSelector(stateSelector2);
            } else {
                surfaceDrawable.setShapeAppearanceModel(this.shapeAppearanceModel);
            }
            ScreenTask screenTask2 = this.screenTask;
            if (screenTask2 != null) {
                surfaceDrawable.setScreenTask(screenTask2);
            }
        }
        RippleDrawable rippleDrawable = this.rippleDrawable;
        // With more than two ripple layers index 2 is used, with exactly two index 1, and with
        // fewer none; for the ripple createBackground builds, content plus mask, that is index 1,
        // the mask.
        ShapeLayer shapeLayer = (rippleDrawable == null || rippleDrawable.getNumberOfLayers() <= 1) ? null : this.rippleDrawable.getNumberOfLayers() > 2 ? (ShapeLayer) this.rippleDrawable.getDrawable(2) : (ShapeLayer) this.rippleDrawable.getDrawable(1);
        if (shapeLayer != null) {
            shapeLayer.setShapeAppearanceModel(this.shapeAppearanceModel);
            if (shapeLayer instanceof ShapeDrawable) {
                ShapeDrawable shapeDrawable2 = (ShapeDrawable) shapeLayer;
                StateSelector stateSelector3 = this.stateSelector;
                if (stateSelector3 != null) {
                    shapeDrawable2.setStateSelector(stateSelector3);
                }
                ScreenTask screenTask3 = this.screenTask;
                if (screenTask3 != null) {
                    shapeDrawable2.setScreenTask(screenTask3);
                }
            }
        }
    }

    /**
     * Pushes strokeWidth and strokeColor to the main shape and the surface stroke to layer 0;
     * nothing changes before createBackground, and the surface layer is touched only when the main
     * shape exists.
     */
    public final void updateStroke() {
        int surfaceColor;
        ShapeDrawable mainDrawable = getShapeDrawable(false);
        ShapeDrawable surfaceDrawable = getShapeDrawable(true);
        if (mainDrawable != null) {
            float f2 = this.strokeWidth;
            ColorStateList colorStateList = this.strokeColor;
            mainDrawable.state.strokeWidth = f2;
            mainDrawable.invalidateSelf();
            ShapeDrawable.ShapeState state = mainDrawable.state;
            if (state.strokeColor != colorStateList) {
                state.strokeColor = colorStateList;
                mainDrawable.onStateChange(mainDrawable.getState());
            }
            if (surfaceDrawable != null) {
                float f3 = this.strokeWidth;
                // Same color rule as createBackground, recomputed on each call so a changed
                // drawSurfaceStroke takes effect.
                if (this.drawSurfaceStroke) {
                    surfaceColor = ParcelWriter.resolveColor(this.button, 2130969115);
                } else {
                    surfaceColor = 0;
                }
                surfaceDrawable.state.strokeWidth = f3;
                surfaceDrawable.invalidateSelf();
                ColorStateList surfaceStrokeColor = ColorStateList.valueOf(surfaceColor);
                ShapeDrawable.ShapeState state2 = surfaceDrawable.state;
                if (state2.strokeColor != surfaceStrokeColor) {
                    state2.strokeColor = surfaceStrokeColor;
                    surfaceDrawable.onStateChange(surfaceDrawable.getState());
                }
            }
        }
    }
}
