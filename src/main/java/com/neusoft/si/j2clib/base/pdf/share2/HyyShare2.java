/*
 * Sends one file through the system share chooser. The nested Builder collects the activity, a
 * MIME type and the file's URI, and build() copies them into a sharer whose fields cannot change.
 * shareBySystem() then wraps an ACTION_SEND intent in a chooser.
 */
package com.neusoft.si.j2clib.base.pdf.share2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 通过系统分享发出一个文件
 */
public class HyyShare2 {

    private final Activity activity;
    private final String contentType;
    private final Uri shareFileUri;

    private HyyShare2(Builder builder) {
        this.activity = builder.activity;
        this.contentType = builder.contentType;
        this.shareFileUri = builder.shareFileUri;
    }

    public void shareBySystem() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(contentType);
        share.putExtra(Intent.EXTRA_STREAM, shareFileUri);
        // Lets the app the user picks read a content URI for this share alone, so the file needs
        // no wider access.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(share, "分享"));
    }

    public static class Builder {
        private final Activity activity;
        /**
         * Used when setContentType is never called, so any receiving app may be offered.
         */
        private String contentType = "*/*";
        private Uri shareFileUri;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setShareFileUri(Uri shareFileUri) {
            this.shareFileUri = shareFileUri;
            return this;
        }

        public HyyShare2 build() {
            return new HyyShare2(this);
        }
    }
}
