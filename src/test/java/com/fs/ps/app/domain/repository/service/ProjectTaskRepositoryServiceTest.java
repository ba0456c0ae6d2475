/*
 * Runs ProjectTaskRepositoryService against the database using a fixture of five projects, three
 * tasks and six activities, inserted per test through the inherited sql helper. The tests check
 * which projects, tasks, activities and notes each finder returns for given teams, employees and
 * date bounds, along with the minute and count sums it reports. They also cover favourites saved
 * and deleted, saves that fail with DataAccessException, searches by name or description, and
 * lookups of clones. Results arrive as Reactor publishers and are turned into lists by blocking.
 */
package com.fs.ps.app.domain.repository.service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.assertj.core.api.Assertions.tuple;

import com.fs.ps.app.IntegrationTest;
import com.fs.ps.app.domain.model.GenericRepositoryItemInfo;
import com.fs.ps.app.domain.model.NotesModel;
import com.fs.ps.app.domain.model.project.ProjectEmployeeFavRelModel;
import com.fs.ps.app.domain.model.project.ProjectModel;
import com.fs.ps.app.domain.model.project.ProjectModel.ProjectTaskSummaryInfo;
import com.fs.ps.app.domain.model.project.TaskActivityModel;
import com.fs.ps.app.domain.model.project.TaskActivityModel.TaskActivityTaskProjectInfo;
import com.fs.ps.app.domain.model.project.TaskModel;
import com.fs.ps.app.domain.model.project.TaskModel.TaskInfoProjectActivitySummaryInfo;

import java.time.LocalDateTime;
import java.util.List;
import java.util.function.Function;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

class ProjectTaskRepositoryServiceTest extends IntegrationTest {

    /**
     * The bounds sit at noon on the first and last days of one month. Fixture activity 26 ended
     * before them, and 25 is estimated to start after them.
     */
    private static final LocalDateTime marchStart = LocalDateTime.of(2024, 3, 1, 12, 0);
    private static final LocalDateTime marchEnd = LocalDateTime.of(2024, 3, 31, 12, 0);

    @Autowired
    private ProjectTaskRepositoryService service;

    /**
     * Maps every emitted item to one value and blocks until the Flux completes, giving the full
     * list in emission order.
     */
    private static <T, V> List<V> list(Flux<T> items, Function<T, V> value) {
        return items.map(value).collectList().block();
    }

    /**
     * Project 2 is restricted to team 1 and project 5 to team 2, and project 4's dates lie wholly
     * a year before the range. Activities 23 and 25 have no actual or recorded times.
     */
    private void projectsTasksAndActivities() {
        sql("insert into fs_project_model (id, name, description, user_team_id, restricted_by_user_team_ids, est_start_time, est_completion_time) values "
                        + "(1, 'Alpha', 'bridge design', 1, null, '2024-02-15', '2024-03-20'), (2, 'Beta', 'road', 2, '1', '2024-03-05', '2024-05-01'), "
                        + "(3, 'Gamma', 'bridge repair', 2, null, '2024-01-01', '2024-06-30'), (4, 'Delta', null, 1, null, '2023-01-01', '2023-02-01'), "
                        + "(5, 'Epsilon', null, 2, '2', '2024-03-01', '2024-03-31')",
                "insert into fs_task_model (id, name, description, project_id, user_team_id, task_owner) values "
                        + "(11, 'Design review', 'drawings', 1, 1, 10), (12, 'Site survey', null, 1, 2, 11), (13, 'Cabling', 'survey of cables', 3, 2, 11)",
                "insert into fs_task_activity_model (id, name, task_id, employee_id, user_team_id, type, task_activity_type, status, duration_mins, "
                        + "est_start_time, actual_start_time, actual_end_time, recorded_end_time) values "
                        + "(21, 'Review', 11, 10, 1, 'PROJECT', 'BILLABLE', 'COMPLETED', 60, null, '2024-03-05 09:00', '2024-03-05 10:00', '2024-03-05 10:00'), "
                        + "(22, 'Meeting', 11, 10, 1, 'NON_PROJECT', 'NON_BILLABLE', 'INPROGRESS', 30, null, '2024-03-06 09:00', '2024-03-06 09:30', '2024-03-06 09:30'), "
                        + "(23, 'Rework', 11, 10, 1, 'PROJECT', 'BILLABLE', 'ASSIGNED', 45, '2024-03-10 09:00', null, null, null), "
                        + "(24, 'Survey', 12, 11, 2, 'PROJECT', 'BILLABLE', 'CLOSED', 20, null, '2024-03-07 09:00', '2024-03-07 09:20', '2024-03-07 09:20'), "
                        + "(25, 'Pull cables', 13, 11, 2, 'PROJECT', 'BILLABLE', 'ASSIGNED', null, '2024-04-15 09:00', null, null, null), "
                        + "(26, 'Old survey', 12, 11, 2, 'PROJECT', 'BILLABLE', 'COMPLETED', 15, null, '2024-01-10 09:00', '2024-01-10 09:15', '2024-01-10 09:15')");
    }

    @Test
    void projectSummariesFollowTeamsAllOrEmployeesAndSumRecordedMinutes() {
        projectsTasksAndActivities();
        sql("insert into fs_project_employee_fav_model (project_id, employee_id, favorite) values (3, 10, 1)");
        // With teams [1] and true, projects 1 (team 1) and 2 (restricted to team 1) come back. The
        // minutes are not limited to the range: 95 = 60 (21) + 20 (24) + 15 (26). Activity 23's 45
        // minutes, which have no recorded end, are left out, and the non-billable 30 comes from
        // 22.
        assertThat(service.findProjects(List.of(1L), null, marchStart, marchEnd, true).collectList().block())
                .extracting(ProjectTaskSummaryInfo::getId, ProjectTaskSummaryInfo::getBillableMins, ProjectTaskSummaryInfo::getNonBillableMins)
                .containsExactlyInAnyOrder(tuple(1L, 95L, 30L), tuple(2L, 0L, 0L));
        // With false, the unrestricted project 3 of team 2 joins. Project 4 lies outside the
        // range, and project 5 is restricted to team 2.
        assertThat(list(service.findProjects(List.of(1L), null, marchStart, marchEnd, false), ProjectTaskSummaryInfo::getId))
                .containsExactlyInAnyOrder(1L, 2L, 3L);
        ProjectEmployeeFavRelModel favourite = new ProjectEmployeeFavRelModel();
        favourite.setProjectId(1L);
        favourite.setEmployeeId(11L);
        favourite.setFavorite(true);
        service.save(favourite).block();
        // For employee 11 only that employee's minutes count: project 1 has 20 + 15 = 35, and
        // project 3 comes in through activity 25, which has no minutes. favorite follows employee
        // 11's rows, so project 3 gives null even though employee 10 marked it.
        assertThat(service.findProjects(List.of(1L), List.of(11L), marchStart, marchEnd, true).collectList().block())
                .extracting(ProjectTaskSummaryInfo::getId, ProjectTaskSummaryInfo::getBillableMins, ProjectTaskSummaryInfo::getFavorite)
                .containsExactlyInAnyOrder(tuple(1L, 35L, true), tuple(3L, 0L, null));
        service.deleteByProjectIdAndEmployeeId(1L, 11L).block();
        // After the delete, every favourite for employee 11 reads null, not false.
        assertThat(service.findProjects(null, List.of(11L), marchStart, marchEnd, true).collectList().block())
                .extracting(ProjectTaskSummaryInfo::getFavorite).containsOnlyNulls();
    }

    @Test
    void projectTasksAreFilteredByEmployeesElseTeams() {
        projectsTasksAndActivities();
        // With employees given, only task 12 remains, where employee 11 worked. Its billableHours
        // holds the minute sum 20 + 15 = 35.
        assertThat(service.findTasks(1L, List.of(1L), List.of(11L)).collectList().block())
                .extracting(TaskInfoProjectActivitySummaryInfo::getId, TaskInfoProjectActivitySummaryInfo::getBillableHours)
                .containsExactly(tuple(12L, 35L));
        // With team 1 only, task 11 remains: 60 billable from activity 21 (23 has no recorded
        // end), 30 non billable from 22, three activities in all and one COMPLETED.
        assertThat(service.findTasks(1L, List.of(1L), null).collectList().block())
                .extracting(TaskInfoProjectActivitySummaryInfo::getId, TaskInfoProjectActivitySummaryInfo::getBillableHours,
                        TaskInfoProjectActivitySummaryInfo::getNonBillableHours, TaskInfoProjectActivitySummaryInfo::getTaskActivityTotalCount,
                        TaskInfoProjectActivitySummaryInfo::getCompletedTaskActivityCount)
                .containsExactly(tuple(11L, 60L, 30L, 3L, 1L));
        // With neither filter, both tasks of project 1 come back.
        assertThat(list(service.findTasks(1L, null, null), TaskInfoProjectActivitySummaryInfo::getId)).containsExactlyInAnyOrder(11L, 12L);
    }

    @Test
    void projectsWithTasksByPurchaseOrderByEmployeeAndSearchFollowTheirTeams() {
        projectsTasksAndActivities();
        // Projects 1, 2 and 5 share purchase order 7. Only tasks 11 and 12 get a status and
        // estimated dates inside the range.
        sql("update fs_project_model set status = 'INPROGRESS', purchase_order_id = 7 where id in (1, 2, 5)",
                "update fs_task_model set status = 'INPROGRESS', est_start_time = '2024-03-01', est_completion_time = '2024-03-15' where id in (11, 12)");
        // true keeps only task 11, which employee 10 owns and worked on; false adds task 12 of the
        // same project.
        assertThat(list(service.findProjectsWithTasks(1L, 10L, marchStart, marchEnd, true), ProjectTaskSummaryInfo::getTaskId))
                .containsExactly(11L);
        assertThat(list(service.findProjectsWithTasks(1L, 10L, marchStart, marchEnd, false), ProjectTaskSummaryInfo::getTaskId))
                .containsExactlyInAnyOrder(11L, 12L);
        // Team 1 sees project 1 (its own) and project 2 (restricted to it) but not project 5
        // (restricted to team 2). A null team list drops the team filter.
        assertThat(list(service.listByPurchaseOrderNumber(7L, List.of(1L)), ProjectTaskSummaryInfo::getId)).containsExactlyInAnyOrder(1L, 2L);
        assertThat(list(service.listByPurchaseOrderNumber(7L, null), ProjectTaskSummaryInfo::getId)).containsExactlyInAnyOrder(1L, 2L, 5L);
        // There is one row per project and contributing employee, with the employee id held as a
        // string. Project 2, with no activities, still yields one row with a null contributor.
        assertThat(service.getProjectListGroupByEmployeeId(List.of(1L), marchStart, marchEnd).collectList().block())
                .extracting(ProjectTaskSummaryInfo::getId, ProjectTaskSummaryInfo::getContributors)
                .containsExactlyInAnyOrder(tuple(1L, "10"), tuple(1L, "11"), tuple(2L, null), tuple(3L, "11"));
        // Searching the name field for "ta" matches only Beta and Delta.
        assertThat(list(service.searchProjectItems(List.of(1L), 10L, "name", "ta", true), ProjectTaskSummaryInfo::getId))
                .containsExactlyInAnyOrder(2L, 4L);
        // Tasks 11 and 12 are both the tasks of project 1 and the two set in progress above.
        assertThat(list(service.listRecurrableTasks(1L), TaskModel::getId)).containsExactlyInAnyOrder(11L, 12L);
    }

    @Test
    void activityListsTakeTheirRangeStatusAndFilter() {
        projectsTasksAndActivities();
        // Employee 11's board holds 24, which is in range, and 25, which is still ASSIGNED though
        // estimated after the range. Activity 26 ended before the range.
        assertThat(list(service.findTaskBoardActivities(null, List.of(11L), marchStart, marchEnd), TaskActivityTaskProjectInfo::getId))
                .containsExactlyInAnyOrder(24L, 25L);
        // The full list keeps only 24 of those same rows.
        assertThat(list(service.findAllTaskActivities(null, List.of(11L), marchStart, marchEnd), TaskActivityTaskProjectInfo::getId))
                .containsExactly(24L);
        // Team 1's unfinished activities get a stage from their status: INPROGRESS 22 gives 3 and
        // ASSIGNED 23 gives 2. COMPLETED 21 is left out.
        assertThat(service.findTaskPendingActivities(List.of(1L), null, marchStart, marchEnd).collectList().block())
                .extracting(TaskActivityTaskProjectInfo::getId, TaskActivityTaskProjectInfo::getStage)
                .containsExactlyInAnyOrder(tuple(22L, 3), tuple(23L, 2));
        // CLOSED 24 counts as completed alongside COMPLETED 21. Activity 26 is also COMPLETED but
        // ended before the range.
        assertThat(service.findTaskCompletedActivities(null, null, marchStart, marchEnd).collectList().block())
                .extracting(TaskActivityTaskProjectInfo::getId, TaskActivityTaskProjectInfo::getTaskName, TaskActivityTaskProjectInfo::getProjectName,
                        TaskActivityTaskProjectInfo::getActivityType, TaskActivityTaskProjectInfo::getDurationInMins)
                .containsExactlyInAnyOrder(tuple(21L, "Design review", "Alpha", TaskActivityModel.TaskActivityType.BILLABLE, 60L),
                        tuple(24L, "Site survey", "Alpha", TaskActivityModel.TaskActivityType.BILLABLE, 20L));
        // Project 1 filtered to team 2 leaves 24; activity 26 is out of range.
        assertThat(list(service.findProjectTaskActivities(1L, List.of(2L), null, marchStart, marchEnd), TaskActivityTaskProjectInfo::getId))
                .containsExactly(24L);
        List<GenericRepositoryItemInfo> items = service.getTaskActivityTaskProjectGenericItems(List.of(1L), null, marchStart, marchEnd)
                .collectList().block();
        // Activity 23 has no start or end times, so only 21 and 22 of team 1 come back.
        assertThat(items).extracting(item -> item.getTaskActivity().get("id")).containsExactlyInAnyOrder(21L, 22L);
        GenericRepositoryItemInfo review = items.stream().filter(item -> item.getTaskActivity().get("id").equals(21L)).findFirst().orElseThrow();
        // The activity map is keyed by column names such as task_id.
        assertThat(review.getTaskActivity()).containsEntry("name", "Review").containsEntry("task_id", 11L);
        assertThat(review.getTask()).containsEntry("id", 11L).containsEntry("name", "Design review");
        assertThat(review.getProject()).containsEntry("id", 1L).containsEntry("name", "Alpha");
        // The bounds go in as strings. Of team 1's rows, only 21 is of type PROJECT with times in
        // range.
        assertThat(list(service.getTaskActivityModels("2024-03-01 00:00:00", "2024-03-31 23:59:59", List.of("PROJECT"), List.of(1L)),
                TaskActivityModel::getId)).containsExactly(21L);
    }

    @Test
    void notesAreTheCreatorsWithinTheRange() {
        // Two of employee 10's three notes lie in the range, one is dated after it, and the fourth
        // note belongs to employee 11.
        sql("insert into fs_notes_model (text, note_date_time, created_by) values ('Call client', '2024-03-05 10:00', 10), "
                + "('Order parts', '2024-03-06 10:00', 11), ('Invoice', '2024-04-10 10:00', 10), ('Plan', '2024-03-20 10:00', 10)");
        assertThat(list(service.getNotes(10L, marchStart, marchEnd), NotesModel::getText)).containsExactlyInAnyOrder("Call client", "Plan");
    }

    @Test
    void savedItemsAreFoundAndDeletedAndClonesLookedUpByOrigin() {
        sql("insert into fs_task_activity_model (id, name, cloned_from_id) values (30, 'Origin', null), (31, 'Copy', 30), (32, 'Copy', 30), (33, 'Copy of copy', 31)");
        // Only direct copies of 30 come back; 33 was cloned from 31.
        assertThat(list(service.findTaskActivityClonedFromId(30L), TaskActivityModel::getId)).containsExactlyInAnyOrder(31L, 32L);
        assertThat(list(service.findTaskActivitiesById(List.of(30L, 33L)), TaskActivityModel::getName)).containsExactlyInAnyOrder("Origin", "Copy of copy");
        ProjectModel project = new ProjectModel();
        project.setName("Omega");
        Long projectId = service.save(project).block().getId();
        TaskModel task = new TaskModel();
        task.setProjectId(projectId);
        Long taskId = service.save(task).block().getId();
        TaskActivityModel activity = new TaskActivityModel();
        activity.setTaskId(taskId);
        activity.setType(TaskActivityModel.TaskType.LEAVE);
        Long activityId = service.save(activity).block().getId();
        assertThat(service.findProjectById(projectId).block().getName()).isEqualTo("Omega");
        assertThat(service.findTaskById(taskId).block().getProjectId()).isEqualTo(projectId);
        assertThat(service.findTaskActivityById(activityId).block().getType()).isEqualTo(TaskActivityModel.TaskType.LEAVE);
        // After these deletes, each find completes empty, which block turns into null.
        service.deleteProjectById(projectId).block();
        service.deleteTaskById(taskId).block();
        service.deleteTaskActivityById(activityId).block();
        assertThat(service.findProjectById(projectId).block()).isNull();
        assertThat(service.findTaskById(taskId).block()).isNull();
        assertThat(service.findTaskActivityById(activityId).block()).isNull();
        // Deleting the new rows leaves activity 30, inserted at the start of this test, in place.
        assertThat(service.findTaskActivityById(30L).block()).isNotNull();
    }

    @Test
    void failedSavesReachTheCaller() {
        // The same 70000-character value goes into every model, as a name or as a note's text, and
        // each save fails with DataAccessException once blocked.
        String tooLong = "x".repeat(70000);
        ProjectModel project = new ProjectModel();
        project.setName(tooLong);
        TaskModel task = new TaskModel();
        task.setName(tooLong);
        TaskActivityModel activity = new TaskActivityModel();
        activity.setName(tooLong);
        NotesModel note = new NotesModel();
        note.setText(tooLong);
        for (Mono<?> save : List.of(service.save(project), service.save(task), service.save(activity), service.save(note))) {
            assertThatThrownBy(save::block).isInstanceOf(DataAccessException.class);
        }
    }

    @Test
    void searchesMatchNameOrDescription() {
        projectsTasksAndActivities();
        // "bridge" matches the descriptions of Alpha and Gamma.
        assertThat(list(service.searchProjects("bridge", null, false), ProjectModel::getName)).containsExactlyInAnyOrder("Alpha", "Gamma");
        // "survey" matches Site survey by name and Cabling by description; the Survey activity is
        // not a deliverable.
        assertThat(list(service.searchDeliverables("survey"), TaskModel::getName)).containsExactlyInAnyOrder("Site survey", "Cabling");
        // "drawings" appears only in Design review's description.
        assertThat(list(service.searchTasks("drawings"), TaskModel::getName)).containsExactly("Design review");
    }
}
