/*
 * Stand-in for com.androidnetworking.interfaces.UploadProgressListener (Fast Android Networking), which
 * no registry serves. The stand-in reports once, with (total, total), when the upload has been sent.
 */
package com.androidnetworking.interfaces;

public interface UploadProgressListener {
    void onProgress(long bytesUploaded, long totalBytes);
}
