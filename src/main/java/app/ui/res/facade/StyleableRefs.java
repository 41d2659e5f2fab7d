/*
 * Re-exports three attribute groups from StyleableRes, each made of an int array followed by int
 * fields that use the array's name as a prefix. All fields are non-final and are assigned in
 * textual order when this class initializes, which also initializes StyleableRes because the
 * arrays are read from it. The int fields are copies, but each array field holds the same array
 * object as StyleableRes, so a write to an element through either class is seen through both.
 */
package app.ui.res.facade;

import app.ui.res.ids.StyleableRes;

public final class StyleableRefs {

    /**
     * Six entries follow: two edges, two centers and two sizes. Each field only copies a
     * StyleableRes value, so a new attribute has to exist there before it can be added here.
     */
    public static int[] CircleHoleView = StyleableRes.CircleHoleView;
    public static int CircleHoleView_holeTop = StyleableRes.CircleHoleView_holeTop;
    public static int CircleHoleView_holeLeft = StyleableRes.CircleHoleView_holeLeft;
    public static int CircleHoleView_holeVCenter = StyleableRes.CircleHoleView_holeVCenter;
    public static int CircleHoleView_holeHCenter = StyleableRes.CircleHoleView_holeHCenter;
    public static int CircleHoleView_holeWidth = StyleableRes.CircleHoleView_holeWidth;
    public static int CircleHoleView_holeHeight = StyleableRes.CircleHoleView_holeHeight;

    /**
     * Same six-entry pattern as the hole group above, with rect in place of hole in each name.
     */
    public static int[] RectMaskView = StyleableRes.RectMaskView;
    public static int RectMaskView_rectTop = StyleableRes.RectMaskView_rectTop;
    public static int RectMaskView_rectLeft = StyleableRes.RectMaskView_rectLeft;
    public static int RectMaskView_rectVCenter = StyleableRes.RectMaskView_rectVCenter;
    public static int RectMaskView_rectHCenter = StyleableRes.RectMaskView_rectHCenter;
    public static int RectMaskView_rectWidth = StyleableRes.RectMaskView_rectWidth;
    public static int RectMaskView_rectHeight = StyleableRes.RectMaskView_rectHeight;

    /**
     * The largest group, with fifteen entries for shader, colors, widths, text, max, angles and
     * style; each name keeps the zface prefix from StyleableRes unchanged.
     */
    public static int[] zface_round_progressBar = StyleableRes.zface_round_progressBar;
    public static int zface_round_progressBar_zface_progress_shader = StyleableRes.zface_round_progressBar_zface_progress_shader;
    public static int zface_round_progressBar_zface_background_color = StyleableRes.zface_round_progressBar_zface_background_color;
    public static int zface_round_progressBar_zface_round_color = StyleableRes.zface_round_progressBar_zface_round_color;
    public static int zface_round_progressBar_zface_round_progress_color = StyleableRes.zface_round_progressBar_zface_round_progress_color;
    public static int zface_round_progressBar_zface_gradient_color_start = StyleableRes.zface_round_progressBar_zface_gradient_color_start;
    public static int zface_round_progressBar_zface_gradient_color_end = StyleableRes.zface_round_progressBar_zface_gradient_color_end;
    public static int zface_round_progressBar_zface_round_width = StyleableRes.zface_round_progressBar_zface_round_width;
    public static int zface_round_progressBar_zface_color_bg_width = StyleableRes.zface_round_progressBar_zface_color_bg_width;
    public static int zface_round_progressBar_zface_text_color = StyleableRes.zface_round_progressBar_zface_text_color;
    public static int zface_round_progressBar_zface_text_size = StyleableRes.zface_round_progressBar_zface_text_size;
    public static int zface_round_progressBar_zface_max = StyleableRes.zface_round_progressBar_zface_max;
    public static int zface_round_progressBar_zface_text_is_displayable = StyleableRes.zface_round_progressBar_zface_text_is_displayable;
    public static int zface_round_progressBar_zface_start_angle = StyleableRes.zface_round_progressBar_zface_start_angle;
    public static int zface_round_progressBar_zface_end_angle = StyleableRes.zface_round_progressBar_zface_end_angle;
    public static int zface_round_progressBar_zface_style = StyleableRes.zface_round_progressBar_zface_style;
}
