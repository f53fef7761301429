package com.youku.uikit.model.entity.component;

import com.youku.raptor.framework.model.entity.BaseEntity;

/** The data of a component node: its title and whether its items show their corner marks. */
public class EComponentClassicData extends BaseEntity {

    public String title;
    public String showCorner;
    public String titleType;
    /** The component's own settings, a JSON object as text (a topic's name, id, cover, play type...). */
    public String componentExtra;

    /** Where the component's items put their titles ("1" inside, "2" outside, "3" none...). */
    public String getTitleType() {
        return titleType;
    }
}
