// Stand-in for the Google services' task listener (com.google.android.gms.tasks), not the real SDK.
package com.google.android.gms.tasks;

import android.support.annotation.NonNull;

public interface OnCompleteListener<T> {
    void onComplete(@NonNull Task<T> task);
}
