/*
 * Re-exports the alert dialog layout ID from LayoutRes as a single non-final static field.
 */
package app.ui.res.facade;

import app.ui.res.ids.LayoutRes;

public final class LayoutRefs {

    public static int comm_alert_layout = LayoutRes.comm_alert_layout;
}
