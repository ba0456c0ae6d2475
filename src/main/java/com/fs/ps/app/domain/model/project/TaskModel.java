/*
 * Maps table fs_task_model as a BaseItemModel: a task under a project, with service line,
 * category, status, priority, owner, estimates, pause time, restrictions stored as text, and
 * active and deleted flags. The nested TaskInfoProjectActivitySummaryInfo is a flat read shape
 * filled by Jackson from joined rows. It pairs a task's columns with activity aggregates and its
 * project's descriptive columns.
 */
package com.fs.ps.app.domain.model.project;

import com.fs.ps.app.domain.model.BaseItemModel;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;
import org.springframework.data.relational.core.mapping.Table;

@Getter
@Setter
@Table("fs_task_model")
public class TaskModel extends BaseItemModel {
    private String name;
    private String description;
    private Long projectId;
    private String serviceLine;
    private String taskCategory;
    private String status;
    private String priority;
    private Long taskOwner;
    private Long userTeamId;
    /**
     * Duration is a Double here, while the summary names it estDuration, so a query must alias the
     * column accordingly.
     */
    private Double duration;
    private LocalDateTime estStartTime;
    private LocalDateTime estCompletionTime;
    private LocalDateTime taskPausedTime;
    private String restrictedByUserIds;
    private String restrictedByUserSkills;
    private String restrictedByUserTeamIds;
    /**
     * active and deleted are separate flags, so an inactive task is not thereby deleted.
     */
    private Boolean active;
    private Boolean deleted;
    private LocalDateTime createdDate;
    private LocalDateTime lastModifiedDate;

    // A row of the task list queries of ReactiveQueries.TaskQueries, one field an alias
    @Getter
    @Setter
    public static class TaskInfoProjectActivitySummaryInfo {
        private Long id;
        private String name;
        private String serviceLine;
        private LocalDateTime createdDate;
        private LocalDateTime estStartTime;
        private Double estDuration;
        private LocalDateTime estCompletionTime;
        private String status;
        private Boolean active;
        private Boolean deleted;
        private Long userTeamId;
        /**
         * Hour totals are Longs, so any fractional hours are lost before they reach this shape.
         */
        private Long billableHours;
        private Long nonBillableHours;
        private Long actualHours;
        private Long completedTaskActivityCount;
        private Long taskActivityTotalCount;
        /**
         * The employee ids of the task's activities come as one text value, not a list.
         */
        private String taskActivityEmployeeIds;
        private Long projectId;
        private String projectName;
        private String projectCode;
        private String proposalNumber;
        private String purchaseOrderNumber;
        private String projectSubType;
        /**
         * Qualified because TaskModel extends BaseItemModel, not BaseProjectModel, so the bare
         * name Type would not resolve here.
         */
        private BaseProjectModel.Type projectType;
        private String accountName;
        private String teamName;
        private String clientName;
        private String clientPartner;
        private String projectCategory;
        private String projectLocation;
    }
}
