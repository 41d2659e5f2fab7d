// Stand-in for the Huawei tasks library's Task: here every task is already complete and
// successful, so listeners are called at once.
package com.huawei.hmf.tasks;

import android.util.Log;

public class Task<T> {
    private static final String TAG = "Task";

    private Task() {
    }

    public static <T> Task<T> completed(T result) {
        return new Task<T>();
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        Log.d(TAG, "addOnCompleteListener " + listener);
        listener.onComplete(this);
        return this;
    }

    public boolean isSuccessful() {
        return true;
    }
}
