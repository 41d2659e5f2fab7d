/*
 * Holds string resource IDs as compile-time constants for OCR capture tips, face scan status text,
 * message box titles, messages and buttons, and face quality feedback. Message box entries pair a
 * title with a message under the same suffix, for example message_box_title_sys_error with
 * message_box_message_sys_error, while the btn entries are button labels that can be used with any
 * pair.
 */
package app.ui.res.ids;

public final class StringRes {

    /**
     * Top tips, bottom tips and take-photo tips each come as a front and back pair; code that
     * chooses a side must take the matching member from each pair.
     */
    public static final int ocr_top_tips_front = 2131886448;
    public static final int ocr_top_tips_back = 2131886447;
    public static final int ocr_bottom_tips_front = 2131886444;
    public static final int ocr_bottom_tips_back = 2131886443;

    public static final int ocr_take_photo_back_tips = 2131886445;
    public static final int ocr_take_photo_front_tips = 2131886446;


    public static final int zface_processing = 2131886587;
    public static final int face_init_text = 2131886314;
    public static final int face_comm_tips_text = 2131886313;

    /**
     * Each title has its message partner under the same suffix, matched only by name with nothing
     * here linking them, so a new dialog needs both entries added.
     */
    public static final int message_box_title_sys_error = 2131886389;
    public static final int message_box_message_sys_error = 2131886380;
    public static final int message_box_btn_ok_tip = 2131886369;
    public static final int message_box_btn_exit = 2131886367;
    public static final int message_box_btn_cancel_tip = 2131886365;
    public static final int message_box_title_operation_fail = 2131886385;
    public static final int message_box_message_operation_fail = 2131886376;
    public static final int message_box_title_operation_time_out = 2131886386;
    public static final int message_box_message_operation_time_out = 2131886377;
    public static final int message_box_title_not_support = 2131886384;
    public static final int message_box_message_not_support = 2131886375;
    public static final int message_box_title_retry_face_scan = 2131886387;
    public static final int message_box_message_retry_face_scan = 2131886378;
    public static final int message_box_btn_retry_ok = 2131886371;
    public static final int message_box_btn_retry_exit = 2131886370;
    public static final int message_box_title_retry_face_scan_time_out = 2131886388;
    public static final int message_box_message_retry_face_scan_time_out = 2131886379;
    public static final int message_box_title_exit_tip = 2131886382;
    public static final int message_box_message_exit_tip = 2131886373;
    public static final int message_box_btn_confirm = 2131886366;
    public static final int message_box_btn_i_know = 2131886368;
    public static final int message_box_title_verify = 2131886390;
    public static final int message_box_message_verify = 2131886381;
    public static final int message_box_title_network = 2131886383;
    public static final int message_box_message_network = 2131886374;
    /**
     * Its name begins with message_box_message, yet no title entry has its suffix, so it does not
     * fit the title and message pairing.
     */
    public static final int message_box_message_btn_retry_ok_time_out = 2131886372;
    /**
     * From here to the end the entries are single feedback strings, with no title or button
     * partners.
     */
    public static final int face_not_in_center = 2131886315;
    public static final int distance_too_far = 2131886247;
    public static final int distance_too_close = 2131886246;
    public static final int bad_quality = 2131886176;
    public static final int bad_eye_openness = 2131886174;
    public static final int bad_brightness = 2131886173;
    public static final int bad_pitch = 2131886175;
    public static final int bad_yaw = 2131886177;
    public static final int blink_openness = 2131886179;
    public static final int stack_time = 2131886531;
    public static final int topText_do_photinus = 2131886548;
    public static final int is_moving = 2131886354;
    public static final int is_blur = 2131886353;
    public static final int no_face = 2131886442;
}
