/*
 * Re-exports the three shape IDs from ShapeRes as non-final static fields, each copied once when
 * this class initializes.
 */
package app.ui.res.facade;

import app.ui.res.ids.ShapeRes;

public final class DrawableRefs {

    public static int alert_round_shape = ShapeRes.alert_round_shape;
    public static int text_cursor_shape = ShapeRes.text_cursor_shape;
    public static int zface_circle_bg = ShapeRes.zface_circle_bg;
}
