/*
 * FragmentActivity base class. Its helper passes a result callback and a second callback into a
 * call on e.e.a.a.a(). On any code other than 1000, the callback shows a toast with the innerDesc
 * field of the errMsg JSON.
 */
package com.calsavan.view;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.calsavan.common.ToastHelper;

import e.e.a.f.d_2;
import e.e.a.f.e_2;

import org.json.JSONObject;

public class BaseActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 弹出登录界面
     */

    public void openLoginActivity(final Activity activity) {

        e.e.a.a.a().c(true, new e_2(){
            @Override
            public void a(int errCode, String errMsg) {
                // errMsg is parsed as JSON only for non-1000 codes; a parse failure is printed and
                // no toast appears.
                if (errCode != 1000) {
                    try {
                        JSONObject jsonObject = new JSONObject(errMsg);
                        ToastHelper.showToast(getApplicationContext(), jsonObject.optString("innerDesc"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new d_2() {
        });

    }

}
