/*
 * Holds view ID constants for the OCR pages, overlays, buttons and stage indicators, for the alert
 * dialog, and for the toyger face scan screen. They are static final ints with constant
 * initializers, so each value is inlined into reading classes at compile time. IdRefs instead
 * copies the alert, ZFACE and take-photo page entries into non-final fields.
 */
package app.ui.res.ids;

public final class IdRes {

    public static final int img_ocr_loading = 2131362096;
    public static final int img_ocr_take_photo_require = 2131362097;
    public static final int img_ocr_identity_take_photo_require = 2131362095;


    /**
     * The seven alert IDs have consecutive values in alphabetical order of name, and IdRefs
     * re-exports all seven, so a rename here needs the same rename there.
     */
    public static final int comm_alert_message_text = 2131361933;
    public static final int comm_alert_title_text = 2131361934;
    public static final int comm_alert_button_1 = 2131361928;
    public static final int comm_alert_button_2 = 2131361929;
    public static final int comm_alert_cancel = 2131361930;
    public static final int comm_alert_confirm = 2131361931;
    public static final int comm_alert_confirm1 = 2131361932;

    /** OCR page 通用按钮 **/
    public static final int ocr_comm_back_button = 2131362190;
    public static final int ocr_comm_next_button = 2131362191;


    /** 识别错误或者网络问题的结果显示页面 **/
    public static final int ocr_identity_error_page = 2131362197;
    public static final int ocr_identity_error_retry = 2131362199;
    public static final int ocr_identity_error_page_close = 2131362198;
    public static final int ocr_identity_error_overlay = 2131362196;
    public static final int ocr_identity_net_error_overlay = 2131362202;

    /** 关闭faceOCR 弹框 **/
    public static final int ocr_exit_alert_overlay = 2131362193;
    public static final int ocr_alert_retry_identitiy = 2131362188;
    public static final int ocr_alert_exit_identity = 2131362187;


    /** 阶段指示 **/
    public static final int ocr_guide_stage_view = 2131362194;

    /**
     * Each stage has an img_ ID here and a txt_ ID below with the same suffix; keep the three
     * pairs in step when a stage is added or renamed.
     */
    public static final int img_stage_livness = 2131362100;
    public static final int img_stage_idcard_front = 2131362099;
    public static final int img_stage_idcard_back = 2131362098;

    public static final int txt_stage_livness = 2131362510;
    public static final int txt_stage_idcard_front = 2131362509;
    public static final int txt_stage_idcard_back = 2131362508;

    public static final int ocr_stage_line_left = 2131362206;
    public static final int ocr_stage_line_right = 2131362207;


    /** 拍照页面 **/
    public static final int ocr_take_photo_require_page = 2131362218;
    public static final int ocr_take_photo_require_overlay = 2131362217;
    public static final int ocr_take_photo_require_close = 2131362216;
    public static final int ocr_take_photo_top_tips = 2131362223;
    public static final int ocr_take_photo_bottom_tips = 2131362208;
    public static final int ocr_take_photo_shark = 2131362220;
    public static final int ocr_taken_picture_img = 2131362224;

    public static final int ocr_take_photo_require_button = 2131362215;
    public static final int ocr_take_photo_take_button = 2131362222;
    public static final int ocr_take_photo_button_retry_confirm = 2131362209;

    public static final int ocr_take_photo_img_content = 2131362212;

    public static final int ocr_take_photo_rect_frame_tips = 2131362213;
    public static final int ocr_take_photo_rect_mask = 2131362214;
    public static final int ocr_take_photo_surface_view = 2131362221;
    public static final int ocr_take_photo_close = 2131362210;


    /**
     * ocr_photo_rect, ocr_do_take_picture, ocr_take_photo_confirm and ocr_take_photo_retry share
     * their names with IconRes constants but hold different values, so mixing up the two classes
     * passes a view ID where an image ID is expected, or the reverse.
     */
    public static final int ocr_photo_rect = 2131362205;

    /** 拍照结果页面 **/
    public static final int ocr_do_take_picture = 2131362192;
    public static final int ocr_take_photo_confirm = 2131362211;
    public static final int ocr_take_photo_retry = 2131362219;

    public static final int ocr_close_shark_img = 2131362189;

    /** 身份证识别结果确认 **/
    public static final int ocr_identity_info_idcard = 2131362200;
    public static final int ocr_idcard_infos_page = 2131362195;

    public static final int ocr_identity_info_name = 2131362201;

    /** 加载页 **/
    public static final int ocr_loading_overlay = 2131362203;
    public static final int ocr_loading_tips = 2131362204;


    /**
     * The toyger screen IDs below mix camelCase and snake_case names; code must reference each one
     * exactly as it is spelled.
     */
    public static final int toyger_main_page = 2131362479;
    public static final int toyger_face_circle_hole_view = 2131362477;
    public static final int cameraSurfaceView = 2131361898;
    public static final int scan_progress = 2131362346;
    public static final int close_toyger_btn = 2131361926;
    public static final int toger_main_scan_frame = 2131362470;
    public static final int iOSLoadingView = 2131362076;
    public static final int toyger_face_eye_loading_page = 2131362478;
    public static final int faceAvatar = 2131362033;
    public static final int take_photo_screen_frame = 2131362443;
    public static final int messageCode = 2131362144;
    public static final int screen_main_frame = 2131362348;
    public static final int message_box_overlay = 2131362145;
    public static final int simple_process_text = 2131362398;
    public static final int guid_web_page = 2131362068;

    /**
     * ZFACE_FILL and ZFACE_STROKE have consecutive values, and IdRefs re-exports both under the
     * same names.
     */
    public static final int ZFACE_FILL = 2131361805;
    public static final int ZFACE_STROKE = 2131361806;
}
