/*
 * Holds the three shape IDs that DrawableRefs re-exports, as compile-time constants inlined
 * wherever they are read.
 */
package app.ui.res.ids;

public final class ShapeRes {

    public static final int alert_round_shape = 2131230812;

    public static final int text_cursor_shape = 2131231480;

    public static final int zface_circle_bg = 2131231527;
}
