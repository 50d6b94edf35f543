/*
 * Stands in for the multi-select dialog library's com.abdeveloper.library.MultiSelectModel (not
 * served by Maven Central): one choice of a MultiSelectDialog, an id and the name shown.
 */
package com.abdeveloper.library;

public class MultiSelectModel {

    private final Integer id;
    private final String name;

    public MultiSelectModel(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
