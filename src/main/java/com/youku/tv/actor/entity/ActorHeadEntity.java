package com.youku.tv.actor.entity;

/**
 * The person an actor page is about, as its head item tells: name, home place, person type and
 * occupation.
 */
public class ActorHeadEntity {
    private String name;
    private String homeplace;
    private int personType;
    private String occupation;

    public ActorHeadEntity(String name, String homeplace, int personType, String occupation) {
        this.name = name;
        this.homeplace = homeplace;
        this.personType = personType;
        this.occupation = occupation;
    }

    public String getName() {
        return name;
    }

    public String getHomeplace() {
        return homeplace;
    }

    public int getPersonType() {
        return personType;
    }

    public String getOccupation() {
        return occupation;
    }

    @Override
    public String toString() {
        return "ActorHeadEntity{name=" + name + ", homeplace=" + homeplace + ", personType=" + personType
                + ", occupation=" + occupation + "}";
    }
}
