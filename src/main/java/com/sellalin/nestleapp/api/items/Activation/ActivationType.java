/*
 * One activation type choice: a numeric id and its name, the same id-and-name shape as
 * DropdownValue, read back through getName.
 */
package com.sellalin.nestleapp.api.items.Activation;

import com.sellalin.nestleapp.api.items.task.DropdownValue;

public class ActivationType extends DropdownValue {

    public ActivationType(int id, String name) {
        super(id, name);
    }

    public String getName() {
        return getNamename();
    }
}
