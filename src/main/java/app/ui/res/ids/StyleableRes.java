/*
 * Republishes the app's styleable arrays and their index constants from R under one class, in
 * three groups, each an int[] followed by the indices into it. A custom view passes a group's
 * array to obtainStyledAttributes and reads each attribute from the returned TypedArray at the
 * matching index constant. An array and the indices used with it must therefore come from the same
 * group. Every value is copied from R when this class initialises, so it matches the generated
 * resources.
 */
package app.ui.res.ids;

import com.calsavan.R;

/**
 * Styleable arrays and attribute indices, mirrored from R.styleable (res/values/attrs.xml).
 */
public final class StyleableRes {

    /**
     * Each CircleHoleView_ index below is a position in this array, and it is meaningful only in a
     * TypedArray obtained with this same array.
     */
    public static final int[] CircleHoleView = R.styleable.CircleHoleView;
    public static final int CircleHoleView_holeTop = R.styleable.CircleHoleView_holeTop;
    public static final int CircleHoleView_holeLeft = R.styleable.CircleHoleView_holeLeft;
    public static final int CircleHoleView_holeVCenter = R.styleable.CircleHoleView_holeVCenter;
    public static final int CircleHoleView_holeHCenter = R.styleable.CircleHoleView_holeHCenter;
    public static final int CircleHoleView_holeWidth = R.styleable.CircleHoleView_holeWidth;
    public static final int CircleHoleView_holeHeight = R.styleable.CircleHoleView_holeHeight;

    /**
     * Same six-position shape as the CircleHoleView group, with rect in place of hole in each
     * name; these indices apply only to a TypedArray obtained with this array.
     */
    public static final int[] RectMaskView = R.styleable.RectMaskView;
    public static final int RectMaskView_rectTop = R.styleable.RectMaskView_rectTop;
    public static final int RectMaskView_rectLeft = R.styleable.RectMaskView_rectLeft;
    public static final int RectMaskView_rectVCenter = R.styleable.RectMaskView_rectVCenter;
    public static final int RectMaskView_rectHCenter = R.styleable.RectMaskView_rectHCenter;
    public static final int RectMaskView_rectWidth = R.styleable.RectMaskView_rectWidth;
    public static final int RectMaskView_rectHeight = R.styleable.RectMaskView_rectHeight;

    /**
     * The largest group, fifteen indices covering colours, widths, text, the max value, the start
     * and end angles and the style of the zface_round_progressBar attributes.
     */
    public static final int[] zface_round_progressBar = R.styleable.zface_round_progressBar;
    public static final int zface_round_progressBar_zface_progress_shader = R.styleable.zface_round_progressBar_zface_progress_shader;
    public static final int zface_round_progressBar_zface_background_color = R.styleable.zface_round_progressBar_zface_background_color;
    public static final int zface_round_progressBar_zface_round_color = R.styleable.zface_round_progressBar_zface_round_color;
    public static final int zface_round_progressBar_zface_round_progress_color = R.styleable.zface_round_progressBar_zface_round_progress_color;
    public static final int zface_round_progressBar_zface_gradient_color_start = R.styleable.zface_round_progressBar_zface_gradient_color_start;
    public static final int zface_round_progressBar_zface_gradient_color_end = R.styleable.zface_round_progressBar_zface_gradient_color_end;
    public static final int zface_round_progressBar_zface_round_width = R.styleable.zface_round_progressBar_zface_round_width;
    public static final int zface_round_progressBar_zface_color_bg_width = R.styleable.zface_round_progressBar_zface_color_bg_width;
    public static final int zface_round_progressBar_zface_text_color = R.styleable.zface_round_progressBar_zface_text_color;
    public static final int zface_round_progressBar_zface_text_size = R.styleable.zface_round_progressBar_zface_text_size;
    public static final int zface_round_progressBar_zface_max = R.styleable.zface_round_progressBar_zface_max;
    public static final int zface_round_progressBar_zface_text_is_displayable = R.styleable.zface_round_progressBar_zface_text_is_displayable;
    public static final int zface_round_progressBar_zface_start_angle = R.styleable.zface_round_progressBar_zface_start_angle;
    public static final int zface_round_progressBar_zface_end_angle = R.styleable.zface_round_progressBar_zface_end_angle;
    public static final int zface_round_progressBar_zface_style = R.styleable.zface_round_progressBar_zface_style;
}
