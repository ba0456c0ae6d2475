/*
 * Gathers project, task, task-activity, favourite and note persistence behind one Spring
 * component. The saves, id lookups and deletes forward straight to their CRUD repositories, while
 * the summary, board and item-search queries go to ProjectTaskActivitiesRepository. Most
 * date-ranged queries first pass each LocalDateTime through dayStart or dayEnd and then
 * toStringDateTime, so the repositories receive string bounds. Every method returns the Mono or
 * Flux of the repository it calls and adds no work beyond this argument handling and the filter
 * choice in findTaskActivities. The class keeps no state beyond its logger and injected
 * collaborators.
 */
package com.fs.ps.app.domain.repository.service;

import static com.fs.ps.app.common.util.DateUtils.dayEnd;
import static com.fs.ps.app.common.util.DateUtils.dayStart;
import static com.fs.ps.app.common.util.DateUtils.toStringDateTime;

import com.fs.ps.app.domain.model.GenericRepositoryItemInfo;
import com.fs.ps.app.domain.model.NotesModel;
import com.fs.ps.app.domain.model.project.ProjectEmployeeFavRelModel;
import com.fs.ps.app.domain.model.project.ProjectModel;
import com.fs.ps.app.domain.model.project.TaskActivityModel;
import com.fs.ps.app.domain.model.project.TaskModel;
import com.fs.ps.app.domain.repository.reactive.DashboardRepositoryService;
import com.fs.ps.app.domain.repository.reactive.ProjectTaskActivitiesRepository;
import com.fs.ps.app.domain.repository.reactive.hrms.IAccountsCrudRepository;
import com.fs.ps.app.domain.repository.reactive.hrms.INotesCrudRepository;
import com.fs.ps.app.domain.repository.reactive.project.IProjectCurdRepository;
import com.fs.ps.app.domain.repository.reactive.project.IProjectEmployeeFavRelCurdRepository;
import com.fs.ps.app.domain.repository.reactive.project.ITaskActivityCurdRepository;
import com.fs.ps.app.domain.repository.reactive.project.ITaskCurdRepository;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Component
public class ProjectTaskRepositoryService extends BaseRepositoryService {

    private static final Logger log = LoggerFactory.getLogger(ProjectTaskRepositoryService.class);
    @Autowired
    private IProjectCurdRepository projectCurdRepository;
    @Autowired
    private IProjectEmployeeFavRelCurdRepository projectEmployeeFavRelCurdRepository;
    @Autowired
    private ITaskCurdRepository taskCurdRepository;
    @Autowired
    private ITaskActivityCurdRepository taskActivityCurdRepository;
    @Autowired
    private IAccountsCrudRepository accountsCrudRepository;
    @Autowired
    private INotesCrudRepository notesCrudRepository;
    /**
     * Serves the project and task summary queries, the activity board queries and
     * searchProjectItems below.
     */
    @Autowired
    private ProjectTaskActivitiesRepository projectTaskActivitiesRepository;
    @Autowired
    private DashboardRepositoryService dashboardRepositoryService;

    /**
     * The save overloads are picked by the argument's static type, so ProjectModel, TaskModel,
     * TaskActivityModel, ProjectEmployeeFavRelModel and NotesModel each reach their own
     * repository. Spring Data inserts when the entity's id is null and updates otherwise.
     */
    @Transactional
    public Mono<ProjectModel> save(ProjectModel projectModel) {
        return projectCurdRepository.save(projectModel);
    }

    @Transactional
    public Flux<ProjectModel> saveAll(List<ProjectModel> newProjectModels) {
        return projectCurdRepository.saveAll(newProjectModels);
    }

    @Transactional
    public Mono<TaskModel> save(TaskModel taskModel) {
        return taskCurdRepository.save(taskModel);
    }

    @Transactional
    public Flux<TaskModel> saveAllTasks(List<TaskModel> newTaskModels) {
        return taskCurdRepository.saveAll(newTaskModels);
    }

    @Transactional
    public Mono<TaskActivityModel> save(TaskActivityModel taskActivityModel) {
        return taskActivityCurdRepository.save(taskActivityModel);
    }

    @Transactional
    public Flux<TaskActivityModel> saveAllTaskActivities(List<TaskActivityModel> newTaskActivityModels) {
        return taskActivityCurdRepository.saveAll(newTaskActivityModels);
    }

    @Transactional
    public Mono<ProjectEmployeeFavRelModel> save(ProjectEmployeeFavRelModel projectEmployeeFavRelModel) {
        return projectEmployeeFavRelCurdRepository.save(projectEmployeeFavRelModel);
    }

    public Mono<Void> deleteByProjectIdAndEmployeeId(Long projectId, Long employeeId) {
        return projectEmployeeFavRelCurdRepository.removeByProjectIdAndEmployeeId(projectId, employeeId);
    }

    public Mono<ProjectModel> findProjectById(Long projectId) {
        return projectCurdRepository.findById(projectId);
    }

    public Mono<TaskModel> findTaskById(Long taskId) {
        return taskCurdRepository.findById(taskId);
    }

    /**
     * @param projectId
     * @param userTeamIds
     * @param employeeIds
     * @return TaskInfoProjectActivitySummaryInfo - provides the effort estimate-actual hours summary of all the tasks
     * within a given project
     */
    public Flux<TaskModel.TaskInfoProjectActivitySummaryInfo> findTasks(Long projectId, List<Long> userTeamIds, List<Long> employeeIds) {
        // No dates are involved here, unlike findProjects. The team and employee lists go to
        // getTaskList as given, including null or empty lists.
        return projectTaskActivitiesRepository.getTaskList(projectId, userTeamIds, employeeIds);
    }

    /**
     * This method returns all the tasks for every projects for the specified date range.
     * grouping it based on task id.
     *
     * @param startDate
     * @param endDate
     * @param userTeamIds
     */
    public Flux<TaskModel.TaskInfoProjectActivitySummaryInfo> findTasksEstimateVsActualByTasks(LocalDateTime startDate,
                                                                                               LocalDateTime endDate, List<Long> userTeamIds) {
        // The LocalDateTime bounds reach getTaskListGroupById as they are. They skip the dayStart,
        // dayEnd and toStringDateTime conversion that the project and activity finders apply.
        return projectTaskActivitiesRepository.getTaskListGroupById(startDate, endDate, userTeamIds);
    }

    public Flux<TaskModel> listRecurrableTasks(Long projectId) {
        return taskCurdRepository.findRecurrableTasks(projectId);
    }

    public Mono<TaskActivityModel> findTaskActivityById(Long taskActivityId) {
        return taskActivityCurdRepository.findById(taskActivityId);
    }

    public Flux<TaskActivityModel> findTaskActivityClonedFromId(Long taskActivityId) {
        return taskActivityCurdRepository.findByClonedFromId(taskActivityId);
    }

    /**
     * findAllById emits only rows that exist, so unknown ids just shrink the result. The order of
     * the results is not tied to the order of the input list.
     */
    public Flux<TaskActivityModel> findTaskActivitiesById(List<Long> taskActivityIds) {
        return taskActivityCurdRepository.findAllById(taskActivityIds);
    }

    public Mono<Void> deleteProjectById(Long id) {
        return projectCurdRepository.removeById(id);
    }


    public Mono<Void> deleteTaskById(Long id) {
        return taskCurdRepository.removeById(id);
    }

    public Mono<Void> deleteTaskActivityById(Long id) {
        return taskActivityCurdRepository.removeById(id);
    }

    /**
     * Each bound goes through dayStart or dayEnd and then toStringDateTime before reaching the
     * repository, so the query gets formatted strings rather than LocalDateTime values. The same
     * conversion is repeated in getProjectListGroupByEmployeeId, findProjectsWithTasks and the
     * task-activity finders below.
     */
    public Flux<ProjectModel.ProjectTaskSummaryInfo> findProjects(List<Long> userTeamIds,
                                                                  List<Long> employeeIds,
                                                                  LocalDateTime startDate,
                                                                  LocalDateTime endDate,
                                                                  boolean isOnlyUserTeams) {
        return projectTaskActivitiesRepository.getProjectList(toStringDateTime(dayStart(startDate)), toStringDateTime(dayEnd(endDate)), userTeamIds, employeeIds, isOnlyUserTeams);
    }

    /**
     * Uses the same date conversion as findProjects, with the team list as the only filter and no
     * employee list or team-only flag.
     */
    public Flux<ProjectModel.ProjectTaskSummaryInfo> getProjectListGroupByEmployeeId(List<Long> userTeamIds,
                                                                                     LocalDateTime startDate,
                                                                                     LocalDateTime endDate) {
        return projectTaskActivitiesRepository.getProjectListGroupByEmployeeId(toStringDateTime(dayStart(startDate)), toStringDateTime(dayEnd(endDate)), userTeamIds);
    }

    /**
     * The field name and term pass through unchanged, so the repository decides how searchField
     * selects a column and how searchTerm is matched. No dates apply.
     */
    public Flux<ProjectModel.ProjectTaskSummaryInfo> searchProjectItems(List<Long> userTeamIds, Long employeeId, String searchField, String searchTerm,
                                                                        boolean isOnlyUserTeams) {
        return projectTaskActivitiesRepository.searchProjectItems(userTeamIds, employeeId, searchField, searchTerm, isOnlyUserTeams);
    }

    public Flux<ProjectModel> searchProjects(String searchWord, List<String> fieldsToBeIncluded, Boolean isExactMatch) {
        return projectCurdRepository.searchProjects(searchWord);
    }

    public Flux<TaskModel> searchDeliverables(String searchQuery) {
        return taskCurdRepository.searchDeliverables(searchQuery);
    }

    /**
     * Filters only by purchase order number and team list, with no date range.
     */
    public Flux<ProjectModel.ProjectTaskSummaryInfo> listByPurchaseOrderNumber(Long purchaseOrderNumber, List<Long> userTeamIds) {
        return projectTaskActivitiesRepository.getProjectListByPurchaseOrderNumber(purchaseOrderNumber, userTeamIds);
    }

    /**
     * Takes a single team id rather than a list, unlike findProjects; the dates get the same
     * dayStart, dayEnd and string conversion.
     */
    public Flux<ProjectModel.ProjectTaskSummaryInfo> findProjectsWithTasks(Long userTeamId, Long employeeId,
                                                                           LocalDateTime startDate, LocalDateTime endDate,
                                                                           boolean isOnlyUserTeams) {
        return projectTaskActivitiesRepository.findProjectsWithTasks(toStringDateTime(dayStart(startDate)), toStringDateTime(dayEnd(endDate)), userTeamId,
                employeeId, isOnlyUserTeams);
    }

    public Flux<TaskActivityModel> save(List<TaskActivityModel> taskActivityModels) {
        return taskActivityCurdRepository.saveAll(taskActivityModels);
    }

    /**
     * Chooses one filter by priority: a non-empty employeeIds wins, then a non-empty userTeamIds,
     * else every activity of the task. CollectionUtils.isNotEmpty treats null like empty, so null
     * lists fall through. Example: employeeIds [7] with userTeamIds [3] runs only the employee
     * query and ignores team 3, while a null employeeIds with userTeamIds [3] runs the team query.
     */
    public Flux<TaskActivityModel> findTaskActivities(Long taskId, List<Long> userTeamIds, List<Long> employeeIds) {
        if (CollectionUtils.isNotEmpty(employeeIds)) {
            return taskActivityCurdRepository.findTaskActivitiesByTaskIdAndEmployeeIds(taskId, employeeIds);
        } else if (CollectionUtils.isNotEmpty(userTeamIds)) {
            return taskActivityCurdRepository.findTaskActivitiesByTaskIdAndUserTeamsIds(taskId, userTeamIds);
        } else {
            return taskActivityCurdRepository.findByTaskId(taskId);
        }
    }

    /**
     * @param projectId
     * @param userTeamIds
     * @param employeeIds
     * @param startDate
     * @param endDate
     * @return - provides all the task activities for the specified project's tasks
     */
    public Flux<TaskActivityModel.TaskActivityTaskProjectInfo> findProjectTaskActivities(Long projectId,
                                                                                         List<Long> userTeamIds,
                                                                                         List<Long> employeeIds,
                                                                                         LocalDateTime startDate,
                                                                                         LocalDateTime endDate) {
        // The project id and both filter lists are passed as given; only the two dates are
        // converted, through dayStart or dayEnd and toStringDateTime.
        return projectTaskActivitiesRepository.findProjectTaskActivities(projectId, userTeamIds, employeeIds,
                toStringDateTime(dayStart(startDate)), toStringDateTime(dayEnd(endDate)));
    }

    /**
     * @param userTeamIds
     * @param employeeIds
     * @param startDate
     * @param endDate
     * @return - provides details about all task activities with a specified date range
     */
    public Flux<TaskActivityModel.TaskActivityTaskProjectInfo> findTaskBoardActivities(List<Long> userTeamIds,
                                                                                       List<Long> employeeIds,
                                                                                       LocalDateTime startDate,
                                                                                       LocalDateTime endDate) {
        return projectTaskActivitiesRepository.findTaskBoardActivities(userTeamIds, employeeIds,
                toStringDateTime(dayStart(startDate)), toStringDateTime(dayEnd(endDate)));
    }

    /**
     * The pending, completed and all-activities finders share findTaskBoardActivities' argument
     * shape and date conversion. They differ only in which repository query they call.
     */
    public Flux<TaskActivityModel.TaskActivityTaskProjectInfo> findTaskPendingActivities(List<Long> userTeamIds,
                                                                                         List<Long> employeeIds,
                                                                                         LocalDateTime startDate, LocalDateTime endDate) {
        return projectTaskActivitiesRepository.findTaskPendingActivities(userTeamIds, employeeIds,
                toStringDateTime(dayStart(startDate)), toStringDateTime(dayEnd(endDate)));
    }

    public Flux<TaskActivityModel.TaskActivityTaskProjectInfo> findTaskCompletedActivities(List<Long> userTeamIds,
                                                                                           List<Long> employeeIds,
                                                                                           LocalDateTime startDate,
                                                                                           LocalDateTime endDate) {
        return projectTaskActivitiesRepository.findTaskCompletedActivities(userTeamIds, employeeIds,
                toStringDateTime(dayStart(startDate)), toStringDateTime(dayEnd(endDate)));
    }

    /**
     * The repository's first parameter is always null from here, so callers cannot set it through
     * this method. The dates are converted like those of the other finders.
     */
    public Flux<GenericRepositoryItemInfo> getTaskActivityTaskProjectGenericItems(List<Long> userTeamIds, List<Long> employeeIds,
                                                                                  LocalDateTime startDate, LocalDateTime endDate) {
        return projectTaskActivitiesRepository.getTaskActivityTaskProjectGenericItems(null, userTeamIds,
                employeeIds, toStringDateTime(dayStart(startDate)), toStringDateTime(dayEnd(endDate)));
    }

    public Flux<TaskActivityModel.TaskActivityTaskProjectInfo> findAllTaskActivities(List<Long> userTeamIds,
                                                                                     List<Long> employeeIds, LocalDateTime startDate, LocalDateTime endDate) {
        return projectTaskActivitiesRepository.findAllTaskActivities(userTeamIds, employeeIds,
                toStringDateTime(dayStart(startDate)), toStringDateTime(dayEnd(endDate)));
    }

    public Mono<Void> removeNotesById(Long id) {
        return notesCrudRepository.removeById(id);
    }

    public Mono<NotesModel> findNotesById(Long id) {
        return notesCrudRepository.findById(id);
    }

    /**
     * Unlike the activity finders, the bounds go through toStringDateTime without dayStart or
     * dayEnd, so the caller's exact times are used.
     */
    public Flux<NotesModel> getNotes(Long employeeId, LocalDateTime startDate, LocalDateTime endDate) {
        return notesCrudRepository.findByNoteDateTimeBetweenAndCreatedBy(toStringDateTime(startDate), toStringDateTime(endDate), employeeId);
    }

    public Mono<NotesModel> save(NotesModel notesModel) {
        return notesCrudRepository.save(notesModel);
    }

    /**
     * The dates arrive already as strings and go straight to the repository, so the caller owns
     * their format. userTaskTypes and userTeamIds are passed unchanged.
     */
    public Flux<TaskActivityModel> getTaskActivityModels(String startDate, String endDate, List<String> userTaskTypes,
                                                         List<Long> userTeamIds) {
        return taskActivityCurdRepository.findByDateTimeBetweenAndUserType(startDate, endDate, userTaskTypes, userTeamIds);
    }

    /**
     * Runs the same searchDeliverables repository query as searchDeliverables above, so both
     * methods return the same results for the same text.
     */
    public Flux<TaskModel> searchTasks(String searchTerm) {
        return taskCurdRepository.searchDeliverables(searchTerm);
    }
}
