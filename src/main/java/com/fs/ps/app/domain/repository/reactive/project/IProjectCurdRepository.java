/*
 * Reactive CRUD store for ProjectModel rows keyed by Long, adding a removal and a text search
 * whose SQL both come from ReactiveQueries.ProjectQueries.
 */
package com.fs.ps.app.domain.repository.reactive.project;

import com.fs.ps.app.domain.model.project.ProjectModel;
import com.fs.ps.app.domain.repository.query.ReactiveQueries;

import org.springframework.data.r2dbc.repository.Query;
import org.springframework.data.repository.reactive.ReactiveCrudRepository;
import org.springframework.stereotype.Repository;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@Repository
public interface IProjectCurdRepository extends ReactiveCrudRepository<ProjectModel, Long> {

    /**
     * Completes empty after the removal statement runs, whether or not the id existed.
     */
    @Query(ReactiveQueries.ProjectQueries.removeQuery)
    Mono<Void> removeById(Long itemId);

    /**
     * The whole search string is bound as one parameter into
     * ReactiveQueries.ProjectQueries.searchQuery.
     */
    @Query(ReactiveQueries.ProjectQueries.searchQuery)
    Flux<ProjectModel> searchProjects(String searchQuery);
}
