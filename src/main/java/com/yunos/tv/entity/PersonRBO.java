package com.yunos.tv.entity;

import java.io.Serializable;

/**
 * A person of a program (e.g. a course's teacher).
 */
public class PersonRBO implements Serializable {
    public long personId;
    public String name;
    public String job;
    public String programId;
    public String scm;

    public long getPersonId() {
        return personId;
    }

    public String getName() {
        return name;
    }
}
