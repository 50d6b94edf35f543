/*
 * One distributor of the sales factory form: a numeric id and name like DropdownValue, plus the id
 * of the area it serves, which the form uses to list only the chosen area's distributors.
 */
package com.sellalin.nestleapp.api.items.SalesFactory;

import com.sellalin.nestleapp.api.items.task.DropdownValue;
import com.google.gson.annotations.SerializedName;

public class Distributor extends DropdownValue {

    @SerializedName("areaId")
    private int areaId;

    public Distributor(int id, String name, int areaId) {
        super(id, name);
        this.areaId = areaId;
    }

    public String getName() {
        return getNamename();
    }

    public int getAreaId() {
        return areaId;
    }
}
