/*
 * Reactive CRUD store for TaskActivityModel rows keyed by Long, mixing lookups that Spring Data
 * derives from method names with lookups and a removal whose SQL comes from
 * ReactiveQueries.TaskActivityQueries.
 */
package com.fs.ps.app.domain.repository.reactive.project;

import com.fs.ps.app.domain.model.project.TaskActivityModel;
import com.fs.ps.app.domain.repository.query.ReactiveQueries;

import java.util.List;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Repository
public interface ITaskActivityCurdRepository extends ReactiveCrudRepository<TaskActivityModel, Long> {

    @Query(ReactiveQueries.TaskActivityQueries.removeQuery)
    Mono<Void> removeById(Long itemId);

    /**
     * Derived query: streams every activity whose cloned-from id equals the argument.
     */
    Flux<TaskActivityModel> findByClonedFromId(Long clonedFromId);

    /**
     * Derived query: streams every activity belonging to the given task id.
     */
    Flux<TaskActivityModel> findByTaskId(Long taskId);

    /**
     * The employee id list is bound as a collection, which Spring Data R2DBC expands into one bind
     * marker per element.
     */
    @Query(ReactiveQueries.TaskActivityQueries.findTaskActivitiesByTaskIdAndEmployeeIds)
    Flux<TaskActivityModel> findTaskActivitiesByTaskIdAndEmployeeIds(Long taskId, List<Long> employeeIds);

    @Query(ReactiveQueries.TaskActivityQueries.findTaskActivitiesByTaskIdAndUserTeamsIds)
    Flux<TaskActivityModel> findTaskActivitiesByTaskIdAndUserTeamsIds(Long taskId, List<Long> userTeamIds);

    /**
     * The two dates go in as strings, and both lists are expanded element by element like the
     * other collection parameters.
     */
    @Query(ReactiveQueries.TaskActivityQueries.findByDateTimeBetweenAndUserType)
    Flux<TaskActivityModel> findByDateTimeBetweenAndUserType(String startDate, String endDate, List<String> taskType, List<Long> userTeamIds);
}
