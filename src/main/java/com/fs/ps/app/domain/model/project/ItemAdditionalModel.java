/*
 * Maps table fs_item_additional_model: a NOTE or COMMENT text attached to an item, with the item's
 * kind in type and its id in itemId.
 */
package com.fs.ps.app.domain.model.project;

import lombok.Getter;
import lombok.Setter;
import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Table;

@Getter
@Setter
@Table("fs_item_additional_model")
public class ItemAdditionalModel {
    @Id
    private Long id;
    private Long itemId;
    private Type type;
    private SubType subType;
    private String text;
    private Long createdBy;

    public enum Type {
        PURCHASE_ORDER, PROJECT, TASK, TASK_ACTIVITY
    }

    public enum SubType {
        NOTE, COMMENT
    }
}
