/*
 * Builds the data behind each report. It loads the task activities of the export's teams,
 * employees and date range, and flattens each one into a ProjectTaskActivityDetails. It then sorts
 * or sums them as the report type needs and stores the result on the same ExportDataInfo with
 * setData. getReportData chooses the shaping, and most types become a two-level sorted map of
 * summed minutes from sumMinutes, with employees shown by name. The estimate-versus-actual report
 * instead stores per-task rows exactly as they were loaded.
 */
package com.fs.ps.app.application.reports;

import com.fs.ps.app.application.reports.dto.Project15PercentageDetails;
import com.fs.ps.app.application.reports.dto.ProjectTaskActivityDetails;
import com.fs.ps.app.application.reports.export.dto.ExportDataInfo;
import com.fs.ps.app.domain.model.EmployeeModel.EmployeeInfo;
import com.fs.ps.app.domain.model.project.TaskActivityModel.TaskActivityTaskProjectInfo;
import com.fs.ps.app.domain.repository.service.ProjectTaskRepositoryService;

import java.time.DayOfWeek;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.ToLongFunction;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Mono;

// The data of each report type, computed from the task activities of the report's range
@Service
public class ReportingService {

    private static final Logger log = LoggerFactory.getLogger(ReportingService.class);

    @Autowired
    private ProjectTaskRepositoryService projectTaskRepositoryService;

    /**
     * All matching activities are gathered into one list, since every shaping below needs the
     * whole set.
     */
    private Mono<List<ProjectTaskActivityDetails>> getTaskActivityDetails(ExportDataInfo exportDataInfo) {
        return projectTaskRepositoryService.findAllTaskActivities(exportDataInfo.getSelectedUserTeamIds(),
                        exportDataInfo.getSelectedEmployeeIds(), exportDataInfo.getStartDate(), exportDataInfo.getEndDate())
                .map(this::toProjectTaskActivityDetails)
                .collectList();
    }

    private ProjectTaskActivityDetails toProjectTaskActivityDetails(TaskActivityTaskProjectInfo taskActivity) {
        // Start time falls back to the estimated start when no actual one exists, and missing
        // minutes become 0, so the sums never meet a null duration.
        return ProjectTaskActivityDetails.builder()
                .projectId(taskActivity.getProjectId())
                .projectName(taskActivity.getProjectName())
                .projectCategory(taskActivity.getCategory())
                .userId(taskActivity.getEmployeeId())
                .taskActType(taskActivity.getActivityType())
                .taskActProjType(taskActivity.getType())
                .skill(taskActivity.getSkill())
                .startTime(Objects.requireNonNullElse(taskActivity.getActualStartTime(), taskActivity.getEstimatedStartTime()))
                .taskActivityDuration(Objects.requireNonNullElse(taskActivity.getDurationInMins(), 0L))
                .estimatedDuration(Objects.requireNonNullElse(taskActivity.getEstDurationInMins(), 0L))
                .build();
    }

    /**
     * Replaces the data on the caller's own ExportDataInfo and emits that same object once the
     * activities have loaded.
     */
    private Mono<ExportDataInfo> withData(ExportDataInfo exportDataInfo, Function<List<ProjectTaskActivityDetails>, Object> data) {
        return getTaskActivityDetails(exportDataInfo).map(details -> {
            exportDataInfo.setData(data.apply(details));
            return exportDataInfo;
        });
    }

    /**
     * Sorts into a new list, leaving the loaded list as it was.
     */
    private List<ProjectTaskActivityDetails> sorted(List<ProjectTaskActivityDetails> details, Comparator<ProjectTaskActivityDetails> comparator) {
        return details.stream().sorted(comparator).collect(Collectors.toList());
    }

    /**
     * Earliest start comes first; this is also the fallback for report types that getReportData
     * does not name.
     */
    public Mono<ExportDataInfo> getBillableAndNonBillableSortedListByStartDate(ExportDataInfo exportDataInfo) {
        return withData(exportDataInfo, details -> sorted(details, Comparator.comparing(ProjectTaskActivityDetails::getStartTime)));
    }

    /**
     * Groups each employee's activities together, ordered by employee id.
     */
    public Mono<ExportDataInfo> getBillableAndNonBillableSortedListByAssignee(ExportDataInfo exportDataInfo) {
        return withData(exportDataInfo, details -> sorted(details, Comparator.comparing(ProjectTaskActivityDetails::getUserId)));
    }

    /**
     * Minutes are summed per project name, then per skill; e.g. 30 and 45 minutes on one project
     * and skill give 75 in that cell.
     */
    public Mono<ExportDataInfo> getProjectUtilizationBySkills(ExportDataInfo exportDataInfo) {
        return withData(exportDataInfo, details -> sumMinutes(details, ProjectTaskActivityDetails::getProjectName,
                ProjectTaskActivityDetails::getSkill, ProjectTaskActivityDetails::getTaskActivityDuration));
    }

    public Mono<ExportDataInfo> getReportData(ExportDataInfo exportDataInfo) {
        // Employees are keyed by display name rather than by id.
        Function<ProjectTaskActivityDetails, Object> employee = details -> employeeName(exportDataInfo, details.getUserId());
        // The week key is the Monday of the start's week: a Thursday moves back three days, a
        // Sunday six, and a Monday stays as it is.
        Function<ProjectTaskActivityDetails, Object> week = details -> details.getStartTime().toLocalDate().with(DayOfWeek.MONDAY);
        ToLongFunction<ProjectTaskActivityDetails> minutes = ProjectTaskActivityDetails::getTaskActivityDuration;
        // Paired case labels fall through, so each pair builds identical data from the activities
        // the export selects.
        switch (exportDataInfo.getReportType()) {
            case PROJECT_15_PERCENTAGE:
                return withData(exportDataInfo, details -> getProject15PercentageDetails(exportDataInfo, details));
            case EST_VS_ACTUAL_BY_DELIVERABLES:
                // Loads tasks for the range and teams, without the selected employees as a filter,
                // and stores the list unchanged.
                return projectTaskRepositoryService.findTasksEstimateVsActualByTasks(exportDataInfo.getStartDate(),
                                exportDataInfo.getEndDate(), exportDataInfo.getSelectedUserTeamIds())
                        .collectList()
                        .map(tasks -> {
                            exportDataInfo.setData(tasks);
                            return exportDataInfo;
                        });
            case EMPLOYEE_UTILIZATION:
            case MY_UTILIZATION:
                return withData(exportDataInfo, details -> sumMinutes(details, employee, ProjectTaskActivityDetails::getTaskActProjType, minutes));
            case UTILIZATION_BY_EMPLOYEE_BY_PROJECT_CATEGORY:
                return withData(exportDataInfo, details -> sumMinutes(details, employee, ProjectTaskActivityDetails::getProjectCategory, minutes));
            case UTILIZATION_BY_EMPLOYEE_BY_SKILLS:
                return withData(exportDataInfo, details -> sumMinutes(details, employee, ProjectTaskActivityDetails::getSkill, minutes));
            case WEEKWISE_EMPLOYEE_UTILIZATION_MONTHLY:
            case WEEKWISE_EMPLOYEE_UTILIZATION_MONTHLY_ENE:
                return withData(exportDataInfo, details -> sumMinutes(details, employee, week, minutes));
            case WEEKLY_PROJECT_HOURS:
                return withData(exportDataInfo, details -> sumMinutes(details, ProjectTaskActivityDetails::getProjectName, week, minutes));
            case WEEKLY_PO_ESTIMATION:
                // Same grid as the weekly project hours, but it sums estimated minutes instead of
                // actual ones.
                return withData(exportDataInfo, details -> sumMinutes(details, ProjectTaskActivityDetails::getProjectName, week,
                        ProjectTaskActivityDetails::getEstimatedDuration));
            case EMPLOYEE_SITE_ACTIVITY:
                // One column per calendar day of the start time.
                return withData(exportDataInfo, details -> sumMinutes(details, employee, activity -> activity.getStartTime().toLocalDate(), minutes));
            default:
                return getBillableAndNonBillableSortedListByStartDate(exportDataInfo);
        }
    }

    // One Project15PercentageDetails a project, with each employee's minutes on it summed
    private List<Project15PercentageDetails> getProject15PercentageDetails(ExportDataInfo exportDataInfo, List<ProjectTaskActivityDetails> details) {
        // Activities without a project are dropped; the TreeMap keyed by project id yields
        // projects in ascending id order.
        return details.stream()
                .filter(activity -> Objects.nonNull(activity.getProjectId()))
                .collect(Collectors.groupingBy(ProjectTaskActivityDetails::getProjectId, TreeMap::new, Collectors.toList()))
                .values().stream()
                .map(projectActivities -> {
                    // Name and category come from the group's first activity, as every activity in
                    // the group shares one project id.
                    Project15PercentageDetails project15PercentageDetails = Project15PercentageDetails.builder()
                            .projectId(projectActivities.get(0).getProjectId())
                            .projectName(projectActivities.get(0).getProjectName())
                            .projectCategory(projectActivities.get(0).getProjectCategory())
                            .build();
                    // Sums are keyed by display name, so ids resolving to the same name share one
                    // entry; each entry is passed on to addEmployeeTaskActivityDurationMap.
                    projectActivities.stream()
                            .collect(Collectors.groupingBy(activity -> employeeName(exportDataInfo, activity.getUserId()),
                                    Collectors.summingLong(ProjectTaskActivityDetails::getTaskActivityDuration)))
                            .forEach(project15PercentageDetails::addEmployeeTaskActivityDurationMap);
                    return project15PercentageDetails;
                })
                .collect(Collectors.toList());
    }

    /**
     * A missing employee shows as its id in text, e.g. 42 gives "42".
     */
    private String employeeName(ExportDataInfo exportDataInfo, Long employeeId) {
        return Optional.ofNullable(exportDataInfo.getAllEmployeesMap().get(employeeId))
                .map(EmployeeInfo::getName)
                .orElse(String.valueOf(employeeId));
    }

    // Minutes summed by row key, then by column key
    private Map<String, Map<String, Long>> sumMinutes(List<ProjectTaskActivityDetails> details,
                                                      Function<ProjectTaskActivityDetails, Object> rowKey,
                                                      Function<ProjectTaskActivityDetails, Object> columnKey,
                                                      ToLongFunction<ProjectTaskActivityDetails> minutes) {
        // Keys pass through String.valueOf, so a null key becomes "null" and dates become ISO
        // text. Both levels are TreeMaps, so rows and columns come out in string order, which for
        // ISO dates is also time order. E.g. (A, X, 30), (A, X, 15), (B, Y, 60) give {A={X=45},
        // B={Y=60}}.
        return details.stream().collect(Collectors.groupingBy(activity -> String.valueOf(rowKey.apply(activity)), TreeMap::new,
                Collectors.groupingBy(activity -> String.valueOf(columnKey.apply(activity)), TreeMap::new, Collectors.summingLong(minutes))));
    }
}
