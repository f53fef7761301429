/*
 * Contract for a fetched data result: emptiness check, JavaScript-facing conversion, raw data
 * access and error details.
 */
package com.yunos.tv.player.data;

import com.yunos.tv.player.error.ErrorInfo;

public interface IMediaMTopInfo {
    /**
     * 是否存在数据有效， true表示空，false表示有效
     */
    public boolean isDataEmpty();
    /**
     * 转换为对应的Javascript访问对象
     */
    public Object convertToJSObject();
    /**
     * 获取真实的数据
     */
    public Object getDataResult();
    /**
     * 获取错误信息
     */
    public ErrorInfo getErrorInfo();
}
