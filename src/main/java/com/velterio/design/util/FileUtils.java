package com.velterio.design.util;

import java.io.File;

/**
 * Files of the app's screens.
 */
public class FileUtils {

    /**
     * A new file in Pictures/WeiGao for the photo editor to write its result to.
     */
    public static File genEditFile() {
        return new File(com.velterio.commonlibrary.utils.FileUtils.createFolders(), "edit_" + System.currentTimeMillis() + ".jpg");
    }
}
