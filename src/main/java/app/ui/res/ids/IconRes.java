/*
 * Holds image resource IDs as compile-time constants for the OCR capture screens, stage
 * indicators, close and loading icons, ID card placeholders, and the toyger and face close
 * buttons. Each value is inlined into reading classes at compile time.
 */
package app.ui.res.ids;

public final class IconRes {

    public static final int ocr_take_photo_icon = 2131689493;
    public static final int ocr_photo_close = 2131689490;
    public static final int ocr_take_photo_retry = 2131689495;
    public static final int ocr_take_photo_confirm = 2131689492;
    public static final int ocr_take_photo_require = 2131689494;

    public static final int ocr_close_shark = 2131689484;
    public static final int ocr_open_shark = 2131689489;


    /**
     * ocr_do_take_picture and ocr_photo_rect also appear in IdRes under the same names but with
     * different values, so a reference that imports both classes has to qualify the name with its
     * class.
     */
    public static final int ocr_do_take_picture = 2131689485;

    public static final int ocr_guide_face = 2131689486;
    public static final int ocr_photo_rect = 2131689491;

    public static final int comm_stage_gray_icon = 2131689476;

    public static final int comm_stage_finish_icon = 2131689475;
    public static final int comm_stage_icon = 2131689477;
    public static final int comm_backward_icon = 2131689472;


    public static final int comm_ocr_close = 2131689473;
    public static final int comm_ocr_loading = 2131689474;

    public static final int ocr_black_close = 2131689483;



    public static final int ocr_idcard_front_default = 2131689488;

    public static final int ocr_idcad_back_default = 2131689487;

    public static final int toyger_title_bar_cancel = 2131689518;

    public static final int face_black_close = 2131689480;
}
