/*
 * One meeting issue choice of the meeting-minutes form: a numeric id and its name, the same entry as
 * DropdownValue, read back through getName.
 */
package com.sellalin.nestleapp.api.items.MeetingMinutes;

import com.sellalin.nestleapp.api.items.task.DropdownValue;

public class MeetingIssues extends DropdownValue {

    public MeetingIssues(int id, String name) {
        super(id, name);
    }

    public String getName() {
        return getNamename();
    }
}
