/*
 * One region of the sales factory form: a numeric id and its name, the same entry as DropdownValue,
 * read back through getName.
 */
package com.sellalin.nestleapp.api.items.SalesFactory;

import com.sellalin.nestleapp.api.items.task.DropdownValue;

public class Region extends DropdownValue {

    public Region(int id, String name) {
        super(id, name);
    }

    public String getName() {
        return getNamename();
    }
}
