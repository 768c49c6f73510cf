/*
 * Glide request listener that switches the preview screen between its media preview image and a
 * placeholder, depending on whether the image load failed or succeeded. Both callbacks return
 * false, so Glide still carries on with its own handling of the result.
 */
package io.lorrevex.onetalk.activity;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import io.lorrevex.onetalk.R;

public final class MediaPreviewLoadListener implements RequestListener<Drawable> {
    final PreviewMessageActivity previewActivity;

    MediaPreviewLoadListener(PreviewMessageActivity previewActivity) {
        this.previewActivity = previewActivity;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // The exception may be null, so its message is only read when it is present.
        Log.e(">>>>>>>>>>>>>", "loadMediaPreview onLoadFailed: " + (e != null ? e.getMessage() : null));
        // The visibility changes are posted to the UI thread because views may only be touched
        // there.
        previewActivity.runOnUiThread(() -> {
            previewActivity.findViewById(R.id.rciv_media_preview).setVisibility(View.GONE);
            previewActivity.findViewById(R.id.v_media_preview_placeholder).setVisibility(View.VISIBLE);
        });
        // Returning false lets Glide go on with its normal failure handling for the target.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        Log.e(">>>>>>>>>>>>>", "loadMediaPreview onResourceReady: ");
        previewActivity.runOnUiThread(() -> {
            previewActivity.findViewById(R.id.rciv_media_preview).setVisibility(View.VISIBLE);
            previewActivity.findViewById(R.id.v_media_preview_placeholder).setVisibility(View.GONE);
        });
        // Returning false lets Glide set the loaded drawable on the target itself.
        return false;
    }
}
