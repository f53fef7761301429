package com.yunos.tv.entity;

import java.io.Serializable;

/**
 * A name shown in the detail head's actor row: an actor, or (type 2) a topic the program is
 * recommended under.
 */
public class EActor implements Serializable {
    public String id;
    public String name;
    public int type;
}
