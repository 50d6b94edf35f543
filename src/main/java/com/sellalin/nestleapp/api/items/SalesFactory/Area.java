/*
 * One area of the sales factory form: a numeric id and name like DropdownValue, plus the id of the
 * region it lies in, which the form uses to list only the chosen region's areas.
 */
package com.sellalin.nestleapp.api.items.SalesFactory;

import com.sellalin.nestleapp.api.items.task.DropdownValue;
import com.google.gson.annotations.SerializedName;

public class Area extends DropdownValue {

    @SerializedName("regionId")
    private int regionId;

    public Area(int id, String name, int regionId) {
        super(id, name);
        this.regionId = regionId;
    }

    public String getName() {
        return getNamename();
    }

    public int getRegionId() {
        return regionId;
    }
}
