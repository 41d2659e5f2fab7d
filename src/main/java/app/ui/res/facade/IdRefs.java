/*
 * Exposes part of IdRes as non-final static fields: the seven alert dialog text and button IDs,
 * the two ZFACE entries and one take-photo page ID. Each value is copied from IdRes when this
 * class initializes. Because these fields are not final, classes reading them are not given an
 * inlined copy, so a changed IdRes value reaches them after only this class is recompiled.
 */
package app.ui.res.facade;

import app.ui.res.ids.IdRes;

public final class IdRefs {

    public static int comm_alert_message_text = IdRes.comm_alert_message_text;
    public static int comm_alert_title_text = IdRes.comm_alert_title_text;
    public static int comm_alert_button_1 = IdRes.comm_alert_button_1;
    public static int comm_alert_button_2 = IdRes.comm_alert_button_2;
    public static int comm_alert_cancel = IdRes.comm_alert_cancel;
    public static int comm_alert_confirm = IdRes.comm_alert_confirm;
    public static int comm_alert_confirm1 = IdRes.comm_alert_confirm1;
    public static int ZFACE_FILL = IdRes.ZFACE_FILL;
    public static int ZFACE_STROKE = IdRes.ZFACE_STROKE;

    /**
     * Set apart from the alert and ZFACE entries above, this is the only take-photo page ID taken
     * from IdRes.
     */
    public static int ocr_take_photo_require_page = IdRes.ocr_take_photo_require_page;

}
