/*
 * One store found by a store search: its numeric id and name, the same id-and-name shape as
 * DropdownValue, read back through getName.
 */
package com.sellalin.nestleapp.api.items.Activation;

import com.sellalin.nestleapp.api.items.task.DropdownValue;

public class StoreListResponse extends DropdownValue {

    public StoreListResponse(int id, String name) {
        super(id, name);
    }

    public String getName() {
        return getNamename();
    }
}
