/*
 * Maps table fs_project_model as a BaseProjectModel. It adds descriptive, client and estimate
 * columns, user, skill and team restrictions stored as text, and audit fields. The nested
 * ProjectTaskSummaryInfo is a flat read shape filled by Jackson from query rows, so each field
 * receives a value only from a column aliased to its exact name. Project, aggregate and task
 * columns sit side by side in it.
 */
package com.fs.ps.app.domain.model.project;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;
import org.springframework.data.relational.core.mapping.Table;

@Getter
@Setter
@Table("fs_project_model")
public class ProjectModel extends BaseProjectModel {
    private String name;
    private String code;
    private String description;
    private String orderBookRefNo;
    private String proposalNo;
    private String poNumber;
    private Long purchaseOrderId;
    /**
     * Type and Status resolve to BaseProjectModel's enums through inheritance. Stored text must
     * match a constant name such as INTERNAL or NEW.
     */
    private Type type;
    private String subType;
    private String accountName;
    private String teamName;
    private String clientName;
    private String clientPartner;
    private String category;
    private String projectLocation;
    private String productName;
    private String capexOpex;
    private Status status;
    private Long owner;
    private Long userTeamId;
    /**
     * The estimates are boxed Doubles, so a missing value stays null instead of 0 and arithmetic
     * on them must check for null.
     */
    private Double estHours;
    private Double estToolHours;
    private Double estCost;
    private Double estHourlyRate;
    private LocalDateTime estStartTime;
    private LocalDateTime estCompletionTime;
    /**
     * The restrictions are single text columns, not lists, so any splitting into ids or skills
     * happens wherever they are read.
     */
    private String restrictedByUserIds;
    private String restrictedByUserSkills;
    private String restrictedByUserTeamIds;
    private Boolean archived;
    private Boolean deleted;
    private Long createdBy;
    private Long modifiedBy;
    private LocalDateTime createdDate;
    private LocalDateTime lastModifiedDate;

    // A row of the project list queries of ReactiveQueries.ProjectQueries, one field an alias
    @Getter
    @Setter
    public static class ProjectTaskSummaryInfo {
        /**
         * Several names differ from the entity's, such as projectSubType, estimatedStartTime,
         * projectOwner and restrictedByEmployeeIds. A query must alias its columns to these names
         * for them to be filled.
         */
        private Long id;
        private String name;
        private String code;
        private String orderBookRefNo;
        private String proposalNo;
        private String projectSubType;
        private Type type;
        private String accountName;
        private String teamName;
        private String clientName;
        private String clientPartner;
        private String category;
        private String projectLocation;
        private LocalDateTime createdDate;
        private Long createdBy;
        private Long modifiedBy;
        private LocalDateTime lastModifiedDate;
        private LocalDateTime estimatedStartTime;
        private LocalDateTime estimatedCompletionTime;
        private Status status;
        private Long projectOwnerUserTeamId;
        private Long projectOwner;
        private Boolean archived;
        private Double estHours;
        private Double estToolHours;
        private Double estCost;
        private Double estHourlyRate;
        private String productName;
        private String capexOpex;
        /**
         * An Integer rather than a Boolean, so it takes a numeric value from the query.
         */
        private Integer shared;
        private String restrictedByEmployeeIds;
        private String restrictedByEmployeeSkills;
        private String restrictedByUserTeamIds;
        /**
         * Duration aggregates are Longs in minutes or hours as named, and the two counts support a
         * completed-out-of-total figure.
         */
        private Long billableMins;
        private Long nonBillableMins;
        private Long actualDurationInMins;
        private Long actualHours;
        private Long completedTaskCount;
        private Long taskTotalCount;
        private Boolean favorite;
        /**
         * Id and contributor lists arrive as one text value each, not as collections.
         */
        private String taskIds;
        private String availableUserTeamsIds;
        private String contributors;
        /**
         * The task fields are filled only by queries that select task columns, and stay null for
         * the project-only lists.
         */
        private Long taskId;
        private String taskName;
        private String taskServiceLine;
        private String taskCategory;
        private LocalDateTime taskCreatedDate;
        private LocalDateTime taskEstStartTime;
        private LocalDateTime taskEstCompletionTime;
        private Double taskEstDuration;
        private String taskStatus;
        private Long taskOwnerUserTeamId;
        private String taskRestrictedByEmployeeIds;
        private String taskRestrictedByEmployeeSkills;
        private String taskRestrictedByUserTeamIds;
    }
}
