package com.yunos.tv.util;

import com.yunos.tv.entity.ProgramRBO;

/**
 * Rules by a show's type and category: show type 4 is a variety show (zongyi); category 1 (a
 * film) has no opening to skip, its head belongs to it.
 */
public class CategoryUtils {
    public static final int SHOW_TYPE_ZONGYI = 4;
    public static final int CATEGORY_MOVIE = 1;

    public static boolean isZongyi(ProgramRBO program) {
        return program != null && program.getShow_showType() == SHOW_TYPE_ZONGYI;
    }

    public static boolean isHeadCategory(int showCategory) {
        return showCategory == CATEGORY_MOVIE;
    }
}
