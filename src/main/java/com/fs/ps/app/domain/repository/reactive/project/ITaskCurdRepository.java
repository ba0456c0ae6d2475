/*
 * Reactive CRUD store for TaskModel rows keyed by Long, adding a removal, a per-project lookup and
 * a text search, each running SQL from ReactiveQueries.TaskQueries.
 */
package com.fs.ps.app.domain.repository.reactive.project;

import com.fs.ps.app.domain.model.project.TaskModel;
import com.fs.ps.app.domain.repository.query.ReactiveQueries;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Repository
public interface ITaskCurdRepository extends ReactiveCrudRepository<TaskModel, Long> {

    @Query(ReactiveQueries.TaskQueries.removeQuery)
    Mono<Void> removeById(Long itemId);

    /**
     * Only the project id is bound, into ReactiveQueries.TaskQueries.findRecurrableTasks.
     */
    @Query(ReactiveQueries.TaskQueries.findRecurrableTasks)
    Flux<TaskModel> findRecurrableTasks(Long projectId);

    /**
     * The search string is bound whole, as a single parameter, into
     * ReactiveQueries.TaskQueries.searchQuery.
     */
    @Query(ReactiveQueries.TaskQueries.searchQuery)
    Flux<TaskModel> searchDeliverables(String searchQuery);
}
