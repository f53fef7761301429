/* Stand-in for the TLog library's upload listener. */
package com.taobao.tao.log.upload;

public interface FileUploadListener {

    void onSucessed(String file, String subDirectory);

    void onError(String file, String subDirectory, String errorMessage);
}
