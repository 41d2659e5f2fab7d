/*
 * Holds dimension resource IDs as compile-time constants for margins, font sizes, OCR button
 * sizes, the action bar, the floating button, and the zoloz container and toyger circle layouts. A
 * number in a name such as comm_margin_size_10 is only part of the name, because each constant
 * holds an ID and not that size.
 */
package app.ui.res.ids;

public final class DimenRes {


    /** 主界面内容填充外边距 **/
    public static final int comm_margin_size_10 = 2131165274;
    public static final int comm_margin_size_20 = 2131165275;
    public static final int comm_margin_size_30 = 2131165276;
    public static final int comm_margin_size_40 = 2131165277;
    public static final int comm_margin_size_60 = 2131165278;
    public static final int comm_margin_size_80 = 2131165279;

    /** 字体大小 **/
    public static final int comm_title_font_size = 2131165286;
    /**
     * Listed after the title size but valued below it: source order here does not follow value
     * order, so one cannot be inferred from the other.
     */
    public static final int comm_normal_font_size = 2131165280;
    public static final int comm_normal_mid_font_size = 2131165281;
    public static final int comm_normal_small_font_size = 2131165282;

    public static final int comm_ocr_button_large_size = 2131165283;
    public static final int comm_ocr_button_size = 2131165284;
    public static final int comm_ocr_button_small_size = 2131165285;

    public static final int comm_action_bar_height = 2131165273;

    public static final int fab_margin = 2131165379;
    public static final int fab_width = 2131165380;
    public static final int fab_height = 2131165378;
    /**
     * margin_size_60 has no comm_ prefix and is a separate constant from comm_margin_size_60
     * above, with a different value.
     */
    public static final int margin_size_60 = 2131165394;

    /**
     * The zoloz values follow alphabetical order of name, so container_margin_top falls between
     * container_height and container_width.
     */
    public static final int zoloz_container_height = 2131165601;
    public static final int zoloz_container_width = 2131165603;
    public static final int zoloz_container_margin_top = 2131165602;
    public static final int zoloz_back_progress_height = 2131165599;
    public static final int zoloz_back_progress_width = 2131165600;


    public static final int toyger_circle_tips_margin_top = 2131165571;
    public static final int toyger_circle_surfaceview_height = 2131165569;
    public static final int toyger_circle_surfaceview_width = 2131165570;

}
