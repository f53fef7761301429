/* Stand-in for the Weex SDK's storage adapter contract (the storage module's back end). */
package com.taobao.weex.appfram.storage;

public interface IWXStorageAdapter {
}
