/*
 * Task list reply for one store visit, holding the tasks under "tasks". toJson and fromJson turn
 * the whole reply into the JSON text the local task cache stores and back.
 */
package com.sellalin.nestleapp.api.items.task;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Tasks {

    @SerializedName("tasks")
    private List<Task> tasks;

    public Tasks(List<Task> tasks) {
        this.tasks = tasks;
    }

    public List<Task> getTasks() {
        return tasks;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public static Tasks fromJson(String json) {
        return new Gson().fromJson(json, Tasks.class);
    }
}
