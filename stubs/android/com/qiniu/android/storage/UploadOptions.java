/* Stand-in for the Qiniu SDK's UploadOptions: extra upload options (the app passes none). */
package com.qiniu.android.storage;

/**
 * Empty in this stub; Qiniu's class carries upload parameters and handlers.
 */
public class UploadOptions {
}
