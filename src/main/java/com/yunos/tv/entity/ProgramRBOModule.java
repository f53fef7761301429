package com.yunos.tv.entity;

import com.google.gson.JsonElement;

/**
 * A module of a program's detail answer: its type and its data, kept as JSON until the module's
 * reader takes it (see ProgramRBOModuleDeserializer).
 */
public class ProgramRBOModule {
    public String moduleType;
    public JsonElement data;
}
