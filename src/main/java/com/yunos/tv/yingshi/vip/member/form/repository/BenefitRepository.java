package com.yunos.tv.yingshi.vip.member.form.repository;

import com.yunos.tv.yingshi.vip.Helper.VipMTopDao;
import com.yunos.tv.yingshi.vip.cashier.entity.BenefitResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's bought contents, page by page: a refresh loads the first page, loadMore adds the
 * next one while the last page was full; the listeners get all the contents so far.
 */
public class BenefitRepository extends BaseRepository<BenefitResult> {
    static final int PAGE_SIZE = 20;
    private int page;
    private boolean more = true;
    private final List<BenefitResult.ContentsBean> contents = new ArrayList<BenefitResult.ContentsBean>();

    @Override
    protected synchronized Object load() throws Exception {
        page = 1;
        contents.clear();
        return loadPage();
    }

    private Object loadPage() throws Exception {
        BenefitResult result = VipMTopDao.getBenefit(PAGE_SIZE, page, "valid", null);
        if (result == null) {
            // getBenefit answers null when the request failed
            throw new IOException("bought contents not loaded, page " + page);
        }
        List<BenefitResult.ContentsBean> got = result.getContents();
        more = got != null && got.size() >= PAGE_SIZE;
        if (got != null) {
            contents.addAll(got);
        }
        return BenefitResult.of(new ArrayList<BenefitResult.ContentsBean>(contents));
    }

    public void loadMore() {
        if (!more) {
            return;
        }
        more = false;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Object result;
                synchronized (BenefitRepository.this) {
                    page++;
                    try {
                        result = loadPage();
                    } catch (Exception e) {
                        page--;
                        more = true;
                        return;
                    }
                }
                notifyResult(RESULT_DATA, result);
            }
        });
    }
}
