/*
 * Top-level dashboard reply. Gson builds it by nesting Task, Graph, Score and Badge objects under
 * the tasks, graphs, scores and badges keys. Any section missing from the JSON is left null, so
 * callers must check what the nested getters return before using it.
 */
package com.sellalin.nestleapp.api.items.Dashboard;

import com.google.gson.annotations.SerializedName;

public class Dashboard {
    @SerializedName("tasks")
    private Task tasks;

    @SerializedName("graphs")
    private Graph graphs;

    @SerializedName("scores")
    private Score scores;

    @SerializedName("badges")
    private Badge badges;

    /**
     * daysRemaining arrives as a string, not a number, and is returned unchanged.
     */
    @SerializedName("daysRemaining")
    private String daysRemaining;

    @SerializedName("message")
    private String message;

    public Dashboard(Task tasks, Graph graphs, Score scores, Badge badges, String daysRemaining, String message) {
        this.tasks = tasks;
        this.graphs = graphs;
        this.scores = scores;
        this.badges = badges;
        this.daysRemaining = daysRemaining;
        this.message = message;
    }

    public String getDaysRemaining() {
        return daysRemaining;
    }

    public Task getTasks() {
        return tasks;
    }

    public Graph getGraphs() {
        return graphs;
    }

    public Score getScores() {
        return scores;
    }

    public Badge getBadges() {
        return badges;
    }

    public String getMessage() {
        return message;
    }

    /**
     * message is the only mutable field, so callers can overwrite it locally after parsing.
     */
    public void setMessage(String message) {
        this.message = message;
    }
}
