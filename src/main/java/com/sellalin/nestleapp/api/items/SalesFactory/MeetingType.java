/*
 * One meeting type of the sales factory form: a numeric id and its name, the same entry as
 * DropdownValue, read back through getName. Questions whose activityId equals this id belong to it.
 */
package com.sellalin.nestleapp.api.items.SalesFactory;

import com.sellalin.nestleapp.api.items.task.DropdownValue;

public class MeetingType extends DropdownValue {

    public MeetingType(int id, String name) {
        super(id, name);
    }

    public String getName() {
        return getNamename();
    }
}
