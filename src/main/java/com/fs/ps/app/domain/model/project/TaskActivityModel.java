/*
 * Maps table fs_task_activity_model as a BaseItemModel: one unit of work under a task, with
 * classification, client, estimate, actual, recorded and paused times, cloning links and
 * ownership. Two enums separate the kind of task, project, non-project, leave or holiday, from
 * whether the activity is billable. The nested TaskActivityTaskProjectInfo is a flat read shape
 * filled by Jackson from joined rows. It carries the activity's columns, its checklist status, and
 * selected task and project columns, each receiving a value only from a column aliased to its
 * exact name.
 */
package com.fs.ps.app.domain.model.project;

import com.fs.ps.app.domain.model.BaseItemModel;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;
import org.springframework.data.relational.core.mapping.Table;

@Getter
@Setter
@Table("fs_task_activity_model")
public class TaskActivityModel extends BaseItemModel {
    private String name;
    private String description;
    private Long taskId;
    /**
     * type and taskActivityType are separate axes: a LEAVE activity still has its own billable or
     * non-billable mark.
     */
    private TaskType type;
    private TaskActivityType taskActivityType;
    private String taskActCategory;
    private String status;
    private String clientName;
    private String teamName;
    private String clientPartner;
    private String division;
    private String account;
    private Double quantity;
    private String skill;
    /**
     * The source clone is a single id, while the clones made from this activity are kept as one
     * text column.
     */
    private Long clonedFromId;
    private String clonedByIds;
    private Long timeSheetId;
    private LocalDateTime actualStartTime;
    private LocalDateTime actualEndTime;
    private LocalDateTime estStartTime;
    /**
     * Both durations are whole minutes as Long and may be null when not yet set.
     */
    private Long estDurationMins;
    private Long durationMins;
    private Long employeeId;
    private Long userTeamId;
    private Long createdBy;
    private Long completedBy;
    /**
     * Paused, recorded and actual times are distinct columns, so resuming or recording does not
     * overwrite the actual start and end.
     */
    private LocalDateTime taskActPausedTime;
    private LocalDateTime recordedStartTime;
    private LocalDateTime recordedEndTime;
    private Boolean deleted;
    private LocalDateTime createdDate;
    private LocalDateTime lastModifiedDate;

    public enum TaskActivityType {
        BILLABLE, NON_BILLABLE
    }

    public enum TaskType {
        PROJECT, NON_PROJECT, LEAVE, HOLIDAY
    }

    // A row of ReactiveQueries.TaskActivityQueries._findTaskActivitiesSelect, one field an alias
    @Getter
    @Setter
    public static class TaskActivityTaskProjectInfo {
        private Long id;
        private String name;
        private TaskType type;
        /**
         * Named activityType here but taskActivityType on the entity, so a query must alias the
         * column to activityType.
         */
        private TaskActivityType activityType;
        private String taskActCategory;
        private String status;
        private String clientName;
        private String teamName;
        private String clientPartner;
        private String division;
        private String account;
        private String description;
        private Double quantity;
        private String skill;
        private Long clonedFromId;
        private String clonedByIds;
        private Long timeSheetId;
        private LocalDateTime actualStartTime;
        private LocalDateTime actualEndTime;
        private LocalDateTime estimatedStartTime;
        /**
         * The estimate and duration fields are in minutes, unlike taskEstDurationHours further
         * down, which is in hours as a Double.
         */
        private Long estDurationInMins;
        private Long durationInMins;
        private Long employeeId;
        private Long userTeamId;
        private Long createdBy;
        private Long completedBy;
        private LocalDateTime createdDate;
        private LocalDateTime lastModifiedDate;
        private LocalDateTime taskActivityPausedTime;
        private LocalDateTime recordedStartTime;
        private LocalDateTime recordedEndTime;
        /**
         * Resolves to BaseItemModel.ChecklistStatus through inheritance. A value other than
         * COMPLETED or INPROGRESS cannot be turned into this field by Jackson's default enum
         * handling.
         */
        private ChecklistStatus checklistStatus;
        private String taskName;
        private Long taskId;
        private String taskCategory;
        private String taskServiceLine;
        private LocalDateTime taskEstStartTime;
        private LocalDateTime taskEstCompletionTime;
        private Double taskEstDurationHours;
        private LocalDateTime taskPausedTime;
        private String taskPriority;
        /**
         * The project fields stay null for activities whose query selects no project columns.
         */
        private Long projectId;
        private String projectName;
        private LocalDateTime projectEstStartTime;
        private LocalDateTime projectEstCompletionTime;
        private Double projectEstHours;
        private String code;
        private String category;
        /**
         * An Integer, so a missing stage stays null rather than 0.
         */
        private Integer stage;
    }
}
