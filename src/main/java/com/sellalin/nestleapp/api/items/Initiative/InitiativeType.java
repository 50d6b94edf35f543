/*
 * One initiative type choice: a numeric id and its name, the same id-and-name shape as DropdownValue,
 * read back through getName.
 */
package com.sellalin.nestleapp.api.items.Initiative;

import com.sellalin.nestleapp.api.items.task.DropdownValue;

public class InitiativeType extends DropdownValue {

    public InitiativeType(int id, String name) {
        super(id, name);
    }

    public String getName() {
        return getNamename();
    }
}
