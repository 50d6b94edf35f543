/*
 * Task metadata held by the task detail screens. They only declare a field of this type and keep
 * the metadata they show in api.items.task.Metadata, so it carries no members of its own.
 */
package com.sellalin.nestleapp.itemmodel;

public class ItemMetadata {
}
