/*
 * Runs the SQL of ReactiveQueries through the R2DBC DatabaseClient and binds named parameters.
 * Each finder picks a query variant from which filters are non-empty, with employee ids taking
 * precedence over team ids. It then hands every parameter name it knows to rows, which skips those
 * the chosen SQL does not contain. Typed finders convert each row map to a summary class with the
 * injected Jackson mapper, while the generic-items finder keeps the raw map and splits it by
 * column prefix. Nothing reaches the database until the returned Flux is subscribed, and each
 * subscription runs the query again.
 */
package com.fs.ps.app.domain.repository.reactive;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fs.ps.app.domain.model.GenericRepositoryItemInfo;
import com.fs.ps.app.domain.model.project.ProjectModel.ProjectTaskSummaryInfo;
import com.fs.ps.app.domain.model.project.TaskActivityModel.TaskActivityTaskProjectInfo;
import com.fs.ps.app.domain.model.project.TaskModel.TaskInfoProjectActivitySummaryInfo;
import com.fs.ps.app.domain.repository.query.ReactiveQueries.ProjectQueries;
import com.fs.ps.app.domain.repository.query.ReactiveQueries.TaskActivityQueries;
import com.fs.ps.app.domain.repository.query.ReactiveQueries.TaskQueries;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.r2dbc.core.DatabaseClient;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Flux;

// Runs the SQL of ReactiveQueries and maps each row onto its summary class
@Component
public class ProjectTaskActivitiesRepository {

    private static final Logger log = LoggerFactory.getLogger(ProjectTaskActivitiesRepository.class);

    @Autowired
    private DatabaseClient databaseClient;

    @Autowired
    private ObjectMapper objectMapper;

    /**
     * @param namesAndValues the parameters' names, each followed by its value; those that the query does not name are
     *                       left out, and a null or an empty list binds NULL, as an empty "in ()" is not SQL
     */
    private Flux<Map<String, Object>> rows(String query, Object... namesAndValues) {
        // Each bind returns a new spec, so spec is reassigned rather than changed in place.
        DatabaseClient.GenericExecuteSpec spec = databaseClient.sql(query);
        // The varargs must come as name-value pairs, since an odd count makes the value lookup for
        // the last name throw ArrayIndexOutOfBoundsException. Every name is cast to String.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            Object value = namesAndValues[i + 1];
            // Requires ":name" followed by a word boundary, so userTeamIds does not match
            // ":userTeamIds1". This lets callers pass names that only some variants use, such as
            // the employeeIds added by byEmployeeIds.
            if (!Pattern.compile(":" + namesAndValues[i] + "\\b").matcher(query).find()) {
                continue;
            }
            // Null and empty collections both bind a NULL typed as String, so employeeIds = []
            // yields ":employeeIds" as NULL and an "in" test against it matches no row. Any other
            // value, including a non-empty list, is bound as given.
            spec = Objects.isNull(value) || (value instanceof Collection<?> values && values.isEmpty())
                    ? spec.bindNull((String) namesAndValues[i], String.class)
                    : spec.bind((String) namesAndValues[i], value);
        }
        return spec.fetch().all();
    }

    private <T> Flux<T> query(Class<T> type, String query, Object... namesAndValues) {
        // convertValue copies each column onto the property with the same name, so SQL aliases
        // decide which fields get filled.
        return rows(query, namesAndValues).map(row -> objectMapper.convertValue(row, type));
    }

    /**
     * The filter clause is appended before the parameters are matched, so the ids it names are
     * found and bound. A null projectId binds NULL where the SQL names it and is skipped
     * elsewhere.
     */
    private Flux<TaskActivityTaskProjectInfo> taskActivities(String query, Long projectId, List<Long> userTeamIds, List<Long> employeeIds,
                                                            String startDate, String endDate) {
        return query(TaskActivityTaskProjectInfo.class, withActivityFilter(query, userTeamIds, employeeIds), "projectId", projectId,
                "startDate", startDate, "endDate", endDate, "userTeamIds", userTeamIds, "employeeIds", employeeIds);
    }

    /**
     * Appends at most one clause, with employees taking precedence. For employeeIds [7] and
     * userTeamIds [2], only byEmployeeIds is added, and the team ids, though still passed, bind
     * only if the base query itself names them. With both lists empty or null, the query runs
     * unfiltered.
     */
    private String withActivityFilter(String query, List<Long> userTeamIds, List<Long> employeeIds) {
        if (CollectionUtils.isNotEmpty(employeeIds)) {
            return query + TaskActivityQueries.byEmployeeIds;
        } else if (CollectionUtils.isNotEmpty(userTeamIds)) {
            return query + TaskActivityQueries.byUserTeamIds;
        }
        return query;
    }

    /**
     * The employee variant receives the same list under two names, taskOwners and employeeIds, and
     * the team variant under userTeamIds1 and userTeamIds2. With neither list, only projectId is
     * bound.
     */
    public Flux<TaskInfoProjectActivitySummaryInfo> getTaskList(Long projectId, List<Long> userTeamIds, List<Long> employeeIds) {
        if (CollectionUtils.isNotEmpty(employeeIds)) {
            return query(TaskInfoProjectActivitySummaryInfo.class, TaskQueries.findTasksByProjectIdAndEmployeeIds,
                    "projectId", projectId, "taskOwners", employeeIds, "employeeIds", employeeIds);
        } else if (CollectionUtils.isNotEmpty(userTeamIds)) {
            return query(TaskInfoProjectActivitySummaryInfo.class, TaskQueries.findTasksByProjectIdAndUserTeamsIds,
                    "projectId", projectId, "userTeamIds1", userTeamIds, "userTeamIds2", userTeamIds);
        }
        return query(TaskInfoProjectActivitySummaryInfo.class, TaskQueries.findTasksByProjectId, "projectId", projectId);
    }

    /**
     * The dates are bound as LocalDateTime here, unlike the text dates of the other finders. An
     * empty or null team list binds NULL.
     */
    public Flux<TaskInfoProjectActivitySummaryInfo> getTaskListGroupById(LocalDateTime startDate, LocalDateTime endDate, List<Long> userTeamIds) {
        return query(TaskInfoProjectActivitySummaryInfo.class, TaskQueries.findTasksBetweenDatesAndGroupById,
                "startDate", startDate, "endDate", endDate, "userTeamIds", userTeamIds);
    }

    /**
     * Non-empty employee ids override both isOnlyUserTeams and the team list. Otherwise the SQL is
     * generated from the team list, and employeeIds is passed as null, so any ":employeeIds" in
     * that SQL binds NULL.
     */
    public Flux<ProjectTaskSummaryInfo> getProjectList(String startDate, String endDate, List<Long> userTeamIds,
                                                       List<Long> employeeIds, boolean isOnlyUserTeams) {
        if (CollectionUtils.isNotEmpty(employeeIds)) {
            return query(ProjectTaskSummaryInfo.class, ProjectQueries.findProjectListByEmployeeIds,
                    "startDate", startDate, "endDate", endDate, "employeeIds", employeeIds, "employeeIds1", employeeIds);
        }
        String query = isOnlyUserTeams ? ProjectQueries.findProjectListByUserTeams(userTeamIds)
                : ProjectQueries.findAllProjectListByUserTeams(userTeamIds);
        return query(ProjectTaskSummaryInfo.class, query,
                "startDate", startDate, "endDate", endDate, "userTeamIds", userTeamIds, "employeeIds", null);
    }

    /**
     * Only the team-based grouping variant exists, and employeeIds is always passed as null.
     */
    public Flux<ProjectTaskSummaryInfo> getProjectListGroupByEmployeeId(String startDate, String endDate, List<Long> userTeamIds) {
        return query(ProjectTaskSummaryInfo.class, ProjectQueries.findAllProjectListGroupByUserTeamsByEmployees(userTeamIds),
                "startDate", startDate, "endDate", endDate, "userTeamIds", userTeamIds, "employeeIds", null);
    }

    /**
     * searchField and searchTerm go to the SQL builder. Only the team ids and the single
     * employeeId, under the plural name employeeIds, are bound.
     */
    public Flux<ProjectTaskSummaryInfo> searchProjectItems(List<Long> userTeamIds, Long employeeId, String searchField,
                                                           String searchTerm, boolean isOnlyUserTeams) {
        return query(ProjectTaskSummaryInfo.class, ProjectQueries.searchProjectListByUserTeamsAndSearchTerms(userTeamIds, searchField, searchTerm),
                "userTeamIds", userTeamIds, "employeeIds", employeeId);
    }

    /**
     * The overload without team ids is chosen when the list is null or empty. The purchase order
     * number goes to the builder in both cases.
     */
    public Flux<ProjectTaskSummaryInfo> getProjectListByPurchaseOrderNumber(Long purchaseOrderNumber, List<Long> userTeamIds) {
        String query = CollectionUtils.isNotEmpty(userTeamIds)
                ? ProjectQueries.findProjectListByPurchaseOrderNumber(userTeamIds, purchaseOrderNumber)
                : ProjectQueries.findProjectListByPurchaseOrderNumber(purchaseOrderNumber);
        return query(ProjectTaskSummaryInfo.class, query, "userTeamIds", userTeamIds, "employeeIds", null);
    }

    /**
     * Unlike the list finders, this one binds a single team id and a single employee id under the
     * singular names userTeamId and employeeId. isOnlyUserTeams chooses between two fixed queries.
     */
    public Flux<ProjectTaskSummaryInfo> findProjectsWithTasks(String startDate, String endDate, Long userTeamId,
                                                              Long employeeId, boolean isOnlyUserTeams) {
        return query(ProjectTaskSummaryInfo.class,
                isOnlyUserTeams ? ProjectQueries.findUserTeamProjectsWithTasksList : ProjectQueries.findAllProjectsWithTasksList,
                "startDate", startDate, "endDate", endDate, "userTeamId", userTeamId, "employeeId", employeeId);
    }

    /**
     * The only activity finder that passes a projectId.
     */
    public Flux<TaskActivityTaskProjectInfo> findProjectTaskActivities(Long projectId, List<Long> userTeamIds, List<Long> employeeIds,
                                                                       String startDate, String endDate) {
        return taskActivities(TaskActivityQueries.findProjectTaskActivities, projectId, userTeamIds, employeeIds, startDate, endDate);
    }

    /**
     * The board, pending, completed and all-activities finders differ only in their base SQL. Each
     * passes a null projectId, so a ":projectId" in that SQL would bind NULL.
     */
    public Flux<TaskActivityTaskProjectInfo> findTaskBoardActivities(List<Long> userTeamIds, List<Long> employeeIds,
                                                                     String startDate, String endDate) {
        return taskActivities(TaskActivityQueries.findTaskBoardActivities, null, userTeamIds, employeeIds, startDate, endDate);
    }

    public Flux<TaskActivityTaskProjectInfo> findTaskPendingActivities(List<Long> userTeamIds, List<Long> employeeIds,
                                                                       String startDate, String endDate) {
        return taskActivities(TaskActivityQueries.findTaskPendingActivities, null, userTeamIds, employeeIds, startDate, endDate);
    }

    public Flux<TaskActivityTaskProjectInfo> findTaskCompletedActivities(List<Long> userTeamIds, List<Long> employeeIds,
                                                                         String startDate, String endDate) {
        return taskActivities(TaskActivityQueries.findTaskCompletedActivities, null, userTeamIds, employeeIds, startDate, endDate);
    }

    public Flux<TaskActivityTaskProjectInfo> findAllTaskActivities(List<Long> userTeamIds, List<Long> employeeIds,
                                                                   String startDate, String endDate) {
        return taskActivities(TaskActivityQueries.findAllTaskActivities, null, userTeamIds, employeeIds, startDate, endDate);
    }

    /**
     * @param query the generic items query to run, findTaskActivityTaskProjectGenericItems when null
     * @return each row's task activity, task and project columns apart, by the prefixes of RepositoryUtils.constructQueryValueFields
     */
    public Flux<GenericRepositoryItemInfo> getTaskActivityTaskProjectGenericItems(String query, List<Long> userTeamIds, List<Long> employeeIds,
                                                                                  String startDate, String endDate) {
        // A null query falls back to the default generic-items SQL, which still gets the same
        // employee or team filter appended.
        String genericItemsQuery = Objects.requireNonNullElse(query, TaskActivityQueries.findTaskActivityTaskProjectGenericItems);
        // The typed conversion is bypassed so that the raw column map survives for splitting by
        // prefix.
        return rows(withActivityFilter(genericItemsQuery, userTeamIds, employeeIds),
                "startDate", startDate, "endDate", endDate, "userTeamIds", userTeamIds, "employeeIds", employeeIds)
                .map(row -> GenericRepositoryItemInfo.builder()
                        .taskActivity(columns(row, "fstam_"))
                        .task(columns(row, "fstm_"))
                        .project(columns(row, "fspm_"))
                        .build());
    }

    /**
     * Keeps the columns whose name has the prefix and whose value is non-null, with the prefix
     * removed. {fstam_id=5, fstm_id=3, fstam_note=null} with "fstam_" gives {id=5}. Nulls must be
     * dropped because Collectors.toMap throws on null values. Columns sharing one prefix stay
     * distinct once it is stripped, so no duplicate key arises, and columns with none of the three
     * prefixes land in no map.
     */
    private Map<String, Object> columns(Map<String, Object> row, String prefix) {
        return row.entrySet().stream()
                .filter(column -> column.getKey().startsWith(prefix) && Objects.nonNull(column.getValue()))
                .collect(Collectors.toMap(column -> column.getKey().substring(prefix.length()), Map.Entry::getValue));
    }
}
