/*
 * Forwards an opened notification or link to MainActivity. It takes the intent's data URI, or the
 * "JMessageExtra" extra when that is missing or empty, passes it on under "JMessageExtra"
 * (possibly null) and finishes at once.
 */
package com.calsavan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class OpenClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String uri = (getIntent().getData() != null) ? getIntent().getData().toString() : null;
        if (TextUtils.isEmpty(uri) && getIntent().getExtras() != null) {
            uri = getIntent().getExtras().getString("JMessageExtra");
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("JMessageExtra", uri);
        startActivity(intent);
        finish();
    }
}
