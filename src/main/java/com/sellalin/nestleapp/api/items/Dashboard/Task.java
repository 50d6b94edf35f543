/*
 * Counts of done and undone tasks for the dashboard; both are ints and stay 0 when absent from the
 * JSON.
 */
package com.sellalin.nestleapp.api.items.Dashboard;

import com.google.gson.annotations.SerializedName;

public class Task {
    @SerializedName("done")
    private int done;

    @SerializedName("undone")
    private int undone;

    public Task(int done, int undone) {
        this.done = done;
        this.undone = undone;
    }

    public int getDone() {
        return done;
    }

    public int getUndone() {
        return undone;
    }
}
