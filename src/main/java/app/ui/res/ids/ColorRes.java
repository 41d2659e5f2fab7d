/*
 * Holds color resource IDs as compile-time constants, grouped as theme colors, OCR screen colors,
 * and the toyger circle and message box colors. Because each field is a static final int with a
 * constant initializer, the compiler copies its value into every class that reads it, so changing
 * one value means recompiling those classes.
 */
package app.ui.res.ids;

public final class ColorRes {

    //主导色
    public static final int colorPrimary = 0x7f060056;
    public static final int colorPrimaryDark = 0x7f060057;

    //次要色
    public static final int colorAccent = 0x7f060054;

    //界面背景色
    public static final int ocr_background_gray = 2131099994;
    public static final int ocr_gray_text = 2131099998;
    //分割线
    public static final int ocr_gray_line = 2131099997;
    public static final int ocr_black_text = 2131099995;
    public static final int ocr_blue = 2131099996;


    public static final int ocr_white = 2131099999;

    /**
     * The nine toyger entries have consecutive values in alphabetical order of name, from
     * circle_background to message_box_color_blue.
     */
    public static final int toyger_circle_background = 2131100114;
    public static final int toyger_circle_gradient_color_end = 2131100115;
    public static final int toyger_circle_gradient_color_start = 2131100116;
    public static final int toyger_circle_pattern_border = 2131100117;
    public static final int toyger_circle_progress_background = 2131100118;
    public static final int toyger_circle_progress_foreground = 2131100119;
    public static final int toyger_circle_top_tip = 2131100120;
    public static final int toyger_message_box_color_black = 2131100121;
    public static final int toyger_message_box_color_blue = 2131100122;

}
