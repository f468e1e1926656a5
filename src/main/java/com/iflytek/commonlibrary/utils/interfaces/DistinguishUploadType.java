/*
 * Callback that takes either a single file path or a list of paths.
 */
package com.iflytek.commonlibrary.utils.interfaces;

import java.util.List;

public interface DistinguishUploadType {
    void setFilePath(String path);

    void setFilePath(List<String> paths);
}
