/*
 * Wraps a list of SKUCheck entries as the options of one dropdown.
 */
package com.sellalin.nestleapp.itemmodel;

import com.sellalin.nestleapp.api.items.task.SKUCheck;

import java.util.List;

public class ItemDropdown {
    public List<SKUCheck> dropdown;

    public ItemDropdown(List<SKUCheck> dropdown) {
        this.dropdown = dropdown;
    }
}
