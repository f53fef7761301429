package com.youku.tv.detail.entity;

/**
 * One definition (picture quality) choice of the player menu: its slot in the program's video URLs
 * (index), the shown name and the id that settings and rules name it by.
 */
public class HuazhiInfo {
    public int index = -1;
    public String name;
    public String id;
    /** Only the 4K entry asks for the 4K tip before it plays. */
    public boolean need4KTip = false;

    /**
     * Two entries are the same choice when slot and name agree (HuazhiInfoUtil finds the auto
     * entry with a probe of slot 5 and its name).
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HuazhiInfo)) {
            return false;
        }
        HuazhiInfo other = (HuazhiInfo) o;
        return index == other.index && (name == null ? other.name == null : name.equals(other.name));
    }

    @Override
    public int hashCode() {
        return 31 * index + (name == null ? 0 : name.hashCode());
    }

    @Override
    public String toString() {
        return "HuazhiInfo{index=" + index + ", name=" + name + ", id=" + id + "}";
    }
}
