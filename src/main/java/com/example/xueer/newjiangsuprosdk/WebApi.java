/*
 * Lets an implementer receive the View to show as its error view.
 */
package com.example.xueer.newjiangsuprosdk;

import android.view.View;

public interface WebApi {
    void setErrorView(View mErrorView);
}
