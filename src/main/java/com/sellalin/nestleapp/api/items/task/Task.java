/*
 * A top-level task as Gson parses it: name, title, description, mandatory flag and status as
 * strings, an int taskId, its subtasks, and a Metadata block with the option lists its screens
 * use. Fields are set once, by the constructor or by parsing, and have only getters.
 */
package com.sellalin.nestleapp.api.items.task;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Task {

    @SerializedName("taskName")
    private String taskName;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("mandatory")
    private String mandatory;

    @SerializedName("status")
    private String status;

    @SerializedName("subtask")
    private List<Subtask> subtasks;

    /**
     * Being an int, a missing "taskId" key parses to 0 rather than null, so 0 cannot be told apart
     * from an absent id.
     */
    @SerializedName("taskId")
    private int taskId;

    @SerializedName("metadata")
    private Metadata metadata;

    /**
     * The parameter order puts metadata before taskId, unlike the field order, so positional
     * callers must follow this signature.
     */
    public Task(String taskName, String title, String description, String mandatory, String status, List<Subtask> subtasks, Metadata metadata, int taskId) {
        this.taskName = taskName;
        this.title = title;
        this.description = description;
        this.mandatory = mandatory;
        this.status = status;
        this.subtasks = subtasks;
        this.taskId = taskId;
        this.metadata = metadata;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getMandatory() {
        return mandatory;
    }

    public String getStatus() {
        return status;
    }

    public List<Subtask> getSubtasks() {
        return subtasks;
    }

    public int getTaskId() {
        return taskId;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    /**
     * Each subtask prints through Object's default toString, since Subtask does not override it.
     * Metadata prints its own partial summary.
     */
    @Override
    public String toString() {
        return "Task{" +
                "taskName='" + taskName + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", mandatory='" + mandatory + '\'' +
                ", status='" + status + '\'' +
                ", subtasks=" + subtasks +
                ", taskId=" + taskId +
                ", metadata=" + metadata +
                '}';
    }
}
