// Stand-in for Matisse's SelectionCreator (com.zhihu.matisse), which no registry serves: the picker settings
// the app chains; forResult starts the system picker (see Matisse).
package com.zhihu.matisse;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.Set;

public final class SelectionCreator {
    private final Matisse matisse;
    private final Set<MimeType> mimeTypes;
    private boolean capture;
    private CaptureStrategy captureStrategy;
    private int maxSelectable = 1;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        this.mimeTypes = mimeTypes;
    }

    /** Numbered selection: the system picker keeps its own order. */
    public SelectionCreator countable(boolean countable) { return this; }

    public SelectionCreator capture(boolean capture) { this.capture = capture; return this; }

    public SelectionCreator captureStrategy(CaptureStrategy strategy) { this.captureStrategy = strategy; return this; }

    /**
     * Only whether this is above 1 is used, to let the system picker take several items; Matisse
     * stops the selection at this count, but nothing here caps how many are picked.
     */
    public SelectionCreator maxSelectable(int maxSelectable) { this.maxSelectable = maxSelectable; return this; }

    /** The system picker keeps its own orientation, scale, loader and theme. */
    public SelectionCreator restrictOrientation(int orientation) { return this; }

    public SelectionCreator thumbnailScale(float scale) { return this; }

    public SelectionCreator imageEngine(ImageEngine engine) { return this; }

    public SelectionCreator theme(int themeId) { return this; }

    /** Starts the system picker (and, with capture, offers the camera beside it) for the request code. */
    public void forResult(int requestCode) {
        String[] types = new String[mimeTypes.size()];
        int i = 0;
        for (MimeType type : mimeTypes) types[i++] = type.toString();
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                .setType(types.length == 1 ? types[0] : "image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_MIME_TYPES, types)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
        Intent intent = pick;
        Matisse.captureFile = null;
        // The camera is offered as a separate app in a chooser beside the system picker, not as a
        // capture cell inside the media grid as Matisse shows it.
        if (capture && captureStrategy != null) {
            Intent camera = cameraIntent();
            if (camera != null) {
                intent = Intent.createChooser(pick, null).putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
            }
        }
        matisse.start(intent, requestCode);
    }

    private Intent cameraIntent() {
        File dir = captureStrategy.isPublic
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                : Matisse.appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) return null;
        if (captureStrategy.directory != null) dir = new File(dir, captureStrategy.directory);
        File file = new File(dir, "JPEG_" + System.currentTimeMillis() + ".jpg");
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) return null;
            Uri uri = FileProvider.getUriForFile(Matisse.appContext, captureStrategy.authority, file);
            Matisse.captureFile = file;
            Matisse.captureUri = uri;
            return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } catch (RuntimeException e) {
            Log.w("Matisse", "no camera file for " + captureStrategy.authority, e);
            return null;
        }
    }
}
