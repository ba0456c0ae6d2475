/*
 * Maps table fs_checklist_model: a named checklist of one item Type, with its items and its team
 * restriction each stored as a single text column.
 */
package com.fs.ps.app.domain.model.project;

import lombok.Getter;
import lombok.Setter;
import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Table;

@Getter
@Setter
@Table("fs_checklist_model")
public class ChecklistModel {
    @Id
    private Long id;
    private String name;
    private Type type;
    private String items;
    private String restrictedByUserTeamIds;
    private Long createdBy;

    public enum Type {
        PURCHASE_ORDER, PROJECT, TASK, TASK_ACTIVITY
    }
}
