/*
 * Holds layout resource IDs as compile-time constants: the top-level activity layouts, the
 * take-photo require section, the alert layout, and the section layouts used inside the main
 * layout. LayoutRefs re-exports only comm_alert_layout, and every other entry is inlined wherever
 * it is read.
 */
package app.ui.res.ids;

public final class LayoutRes {

    public static final int activity_toyger = 2131558433;
    public static final int ocr_section_take_photo_require = 2131558534;
    public static final int activity_ocr_take_photo = 2131558432;
    public static final int activity_ocr_guide_face = 2131558431;
    public static final int comm_alert_layout = 2131558435;



    /** section layouts in the main layout **/
    public static final int ocr_section_layout_idcard_infos = 2131558528;
    public static final int ocr_section_layout_action_bar = 2131558527;
    public static final int ocr_section_layout_identity_error = 2131558529;
    public static final int ocr_section_layout_identity_net_error = 2131558530;
    public static final int ocr_section_layout_loading = 2131558531;
    public static final int ocr_section_layout_photo = 2131558532;
    public static final int ocr_section_layout_stage = 2131558533;


    /**
     * These three follow the section group but are not part of it; each is a separate top-level
     * layout ID.
     */
    public static final int activity_ocr_guide = 2131558430;
    public static final int layout_loading = 2131558476;
    public static final int activity_face_loading = 2131558429;
}
