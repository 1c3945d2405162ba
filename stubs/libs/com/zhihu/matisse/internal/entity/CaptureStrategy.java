// Stand-in for Matisse's CaptureStrategy (com.zhihu.matisse.internal.entity): where a photo taken from the
// picker is stored. isPublic: in the shared Pictures folder, else in the app's own; authority: the
// FileProvider that hands the camera its file; directory: the folder under Pictures.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;
    public final String directory;

    public CaptureStrategy(boolean isPublic, String authority, String directory) {
        this.isPublic = isPublic;
        this.authority = authority;
        this.directory = directory;
    }
}
