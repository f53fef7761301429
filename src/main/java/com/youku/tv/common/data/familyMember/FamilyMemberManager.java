/*
 * Holds the current family member as a lazily made singleton whose init runs once, inside the
 * synchronized getInstance. Init hooks load to the family account change broadcast and to sign-in
 * state changes, then loads once. Each load asks the fetcher for the signed-in account's member,
 * parses the answer, and passes it to setCurrentAccount. That method notifies the listeners only
 * when the member's id differs from the last one.
 */
package com.youku.tv.common.data.familyMember;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.youku.tv.common.account.FamilyAccountFetcher;
import com.youku.tv.common.callback.IFamilyMemberChangeListener;
import com.youku.tv.common.data.familyMember.entity.EAccountInfo;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.manager.LocalBroadcastHelper;

import org.json.JSONObject;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The family member watching: the member saved for the signed-in account (FamilyAccountFetcher),
 * read at the start, at each sign-in or sign-out, and each time a page saves another one (the
 * family account change broadcast); the listeners are told of each change.
 */
public class FamilyMemberManager {
    private static final String TAG = "FamilyMemberManager";
    public static final String ACTION_FAMILY_ACCOUNT_CHANGE = "com.yunos.family.account.action.change";

    private static FamilyMemberManager instance;

    private final CopyOnWriteArraySet<IFamilyMemberChangeListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * Volatile so that getCurrentAccountInfo on any thread sees the member most recently written
     * by setCurrentAccount.
     */
    private volatile EAccountInfo currentAccount;

    public static synchronized FamilyMemberManager getInstance() {
        if (instance == null) {
            instance = new FamilyMemberManager();
            instance.init();
        }
        return instance;
    }

    private void init() {
        Context context = BusinessConfig.getAppContext();
        // With no app context nothing is registered and nothing loaded. Init is never retried, so
        // the member stays null.
        if (context == null) {
            return;
        }
        LocalBroadcastHelper.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                load();
            }
        }, new IntentFilter(ACTION_FAMILY_ACCOUNT_CHANGE));
        LoginManager.instance().registerLoginChangedListener(new LoginManager.LoginChangedListener() {
            @Override
            public void onAccountStateChanged() {
                load();
            }
        });
        load();
    }

    /** Reads the member saved for the signed-in account. */
    private void load() {
        String ytid = LoginManager.instance().getYoukuID();
        FamilyAccountFetcher.getInstance().getLoggedFamilyAccount(ytid, new FamilyAccountFetcher.ResultCallback() {
            @Override
            public void getResult(String result) {
                EAccountInfo info = null;
                try {
                    // An empty answer, a JSON without an id, or unparsable text all give null,
                    // which counts as no member.
                    info = TextUtils.isEmpty(result) ? null : EAccountInfo.fromJson(new JSONObject(result));
                } catch (Exception e) {
                    Logger2.w(TAG, "bad family account: " + result);
                }
                setCurrentAccount(info);
            }
        });
    }

    private void setCurrentAccount(EAccountInfo info) {
        EAccountInfo old = currentAccount;
        currentAccount = info;
        // Compares by id only. Old null and new null gives no change. Old id "a" and a new object
        // with id "a" gives no change. Old "a" and new null gives a change.
        boolean changed = old == null ? info != null : info == null || !TextUtils.equals(old.id, info.id);
        if (changed) {
            // Listeners may get null. The copy-on-write set lets a listener unregister while being
            // notified.
            for (IFamilyMemberChangeListener listener : listeners) {
                listener.onFamilyMemberChanged(info);
            }
        }
    }

    public EAccountInfo getCurrentAccountInfo() {
        return currentAccount;
    }

    public void registerFamilyMemberChangeListener(IFamilyMemberChangeListener listener) {
        // Null is ignored, and the set keeps a listener added twice only once.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(IFamilyMemberChangeListener listener) {
        listeners.remove(listener);
    }
}
