/*
 * Opens a local file in an app that handles its type, taking the MIME type from the path's
 * extension through MimeTypeMap and sending an ACTION_VIEW intent.
 */
package com.priveria.argos.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

public class FileUtil {
    public static void openFile(Context context, String path) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
        context.startActivity(intent);
    }
}
