/*
 * Flat view of one task activity with the fields the report shapings group and sum by, built in
 * ReportingService from each loaded activity.
 */
package com.fs.ps.app.application.reports.dto;

import com.fs.ps.app.domain.model.project.TaskActivityModel.TaskActivityType;
import com.fs.ps.app.domain.model.project.TaskActivityModel.TaskType;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

// A task activity as the reports read it
@Getter
@Setter
@Builder
public class ProjectTaskActivityDetails {
    private Long projectId;
    private String projectName;
    private String projectCategory;
    private Long userId;
    private TaskActivityType taskActType;
    private TaskType taskActProjType;
    private String skill;
    private LocalDateTime startTime;
    /**
     * Minutes spent; ReportingService sets 0 when none were recorded.
     */
    private Long taskActivityDuration;
    private Long estimatedDuration;
    private List<ProjectTaskActivityDetails> subItems;
}
