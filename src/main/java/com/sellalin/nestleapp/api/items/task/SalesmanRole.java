/*
 * One salesman role a user can pick in back-to-store and sales itinerary tasks: its id and name.
 */
package com.sellalin.nestleapp.api.items.task;

import com.google.gson.annotations.SerializedName;

public class SalesmanRole {

    @SerializedName("roleId")
    private int roleId;

    @SerializedName("name")
    private String name;

    public SalesmanRole(int roleId, String name) {
        this.roleId = roleId;
        this.name = name;
    }

    public int getRoleId() {
        return roleId;
    }

    public String getName() {
        return name;
    }
}
