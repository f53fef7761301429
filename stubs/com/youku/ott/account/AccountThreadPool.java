/* Stand-in for the OTT account SDK's thread pool (com.youku.ott.account.AccountThreadPool): the
 * background executor of account work. */
package com.youku.ott.account;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AccountThreadPool {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private AccountThreadPool() {
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
