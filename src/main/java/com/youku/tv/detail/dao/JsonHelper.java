package com.youku.tv.detail.dao;

import com.google.gson.Gson;
import com.yunos.tv.dao.BaseDNSDao;

/**
 * The JSON reader the detail and player pages share (the services' Gson, with their date format
 * and module readers).
 */
public class JsonHelper {
    public static final Gson gson = BaseDNSDao.getGson();
}
