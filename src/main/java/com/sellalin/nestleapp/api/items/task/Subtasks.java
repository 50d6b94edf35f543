/*
 * Wraps a list of Subtask objects read from a "subtask" JSON key, the same key Task uses for its
 * own list.
 */
package com.sellalin.nestleapp.api.items.task;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Subtasks {

    @SerializedName("subtask")
    private List<Subtask> subtasks;

    public Subtasks(List<Subtask> subtasks) {
        this.subtasks = subtasks;
    }

    public List<Subtask> getSubtasks() {
        return subtasks;
    }
}
